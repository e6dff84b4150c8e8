/*
 * Draws an InteractedUser as a list item wired to the stored action; any other model subtype
 * renders nothing.
 */
package articles.composable

import androidx.compose.runtime.Composable
import app.article3.InteractedUser
import app.article3.InteractedUserBase

internal class ArticleModelContent(
  private val action: (InteractedUser) -> Unit,
) {
  @Composable
  fun content(model: InteractedUserBase) {
    when(model) {
      is InteractedUser -> InteractedUserListItem(model, action)
      else -> {}
    }
  }
}
