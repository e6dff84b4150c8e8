/*
 * Draws one ArticleTicketUsage as a used-ticket item whose click forwards the tapped ticket to the
 * stored action; the click lambda is remembered per action, so recomposition reuses it.
 */
package articles.composable

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import app.article3.ArticleTicketUsage

internal class UsageTicketItemContent(
  private val action: (ArticleTicketUsage) -> Unit,
) {
  private fun clickItem(function: (ArticleTicketUsage) -> Unit, item: ArticleTicketUsage) {
    function(item)
  }

  @Composable
  fun content(item: ArticleTicketUsage) {
    ArticleUsedTicketItem(
      usage = item,
      onClick = remember(action) {
        { ticket: ArticleTicketUsage -> clickItem(action, ticket) }
      },
    )
  }
}
