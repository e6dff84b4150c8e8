/*
 * Binds one ArticleTicketUsage to a callback, so invoking it with no arguments passes that item.
 */
package articles.composable

import app.article3.ArticleTicketUsage

class ItemClickAction(
  private val action: (ArticleTicketUsage) -> Unit,
  private val item: ArticleTicketUsage,
) : () -> Unit {
  fun dispatch() {
    action(item)
  }

  override fun invoke() = dispatch()
}
