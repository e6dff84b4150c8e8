/*
 * Renders an ArticleHistoryEvent with margins based on its position in items; any other entity
 * type produces no output.
 */
package articles.composable

import androidx.compose.runtime.Composable
import app.article3.ArticleHistoryEvent
import app.article3.ArticleHistoryHeader
import app.article3.BaseEntity
import androidx.compose.ui.unit.dp

class HistoryItemRenderer(
    private val items: List<BaseEntity>
) {
    // A header next to the item widens the margin on that side.
    @Composable
    fun renderItem(model: BaseEntity) {
        // indexOf compares with equals and returns the first match, so equal duplicates all get
        // the first one's margins. A result of -1 leaves both margins at 8dp.
        val position = items.indexOf(model)

        var topMargin = 8.dp
        var bottomMargin = 8.dp

        if (position != -1) {
            // For the first item, getOrNull returns null instead of throwing, so no top widening
            // happens.
            val previousItem = items.getOrNull(position - 1)
            val nextPosition = position + 1

            if (nextPosition < items.size && items[nextPosition] is ArticleHistoryHeader) {
                bottomMargin = 24.dp
            }

            if (previousItem is ArticleHistoryHeader) {
                topMargin = 24.dp
            }
        }

        if (model is ArticleHistoryEvent) {
            ArticleHistoryListItem(
                model,
                topMargin,
                bottomMargin
            )
        }
    }
}
