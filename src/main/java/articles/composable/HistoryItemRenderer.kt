package articles.composable

import androidx.compose.runtime.Composable
import app.article3.ArticleHistoryEvent
import app.article3.ArticleHistoryHeader
import app.article3.BaseEntity
import g3.Dp

class HistoryItemRenderer(
    private val items: List<BaseEntity>
) {
    // A header next to the item widens the margin on that side.
    @Composable
    fun renderItem(model: BaseEntity) {
        // indexOf matches by equals and returns the first equal entry. A model not found in items
        // keeps 8f on both sides.
        val position = items.indexOf(model)

        var topMargin = Dp.h(8f)
        var bottomMargin = Dp.h(8f)

        if (position != -1) {
            val previousItem = items.getOrNull(position - 1)
            val nextPosition = position + 1

            // The last item never gets the wider bottom margin, because nextPosition would be past
            // the end.
            if (nextPosition < items.lastIndex && items[nextPosition] is ArticleHistoryHeader) {
                bottomMargin = Dp.h(24f)
            }

            // The first item has no predecessor, since getOrNull(-1) is null, so it keeps 8f
            // above.
            if (previousItem is ArticleHistoryHeader) {
                topMargin = Dp.h(24f)
            }
        }

        // Only history events are drawn. Headers and any other entity render nothing here.
        if (model is ArticleHistoryEvent) {
            articleHistoryListItem(
                model,
                topMargin,
                bottomMargin
            )
        }
    }
}
