/*
 * Zero-argument function that calls the stored action with its captured InteractedUser.
 */
package articles.composable

import app.article3.InteractedUser

class ItemClickThunk(
  private val action: (InteractedUser) -> Unit,
  private val item: InteractedUser,
) : () -> Unit {
  fun dispatch() {
    action(item)
  }

  override fun invoke() = dispatch()
}
