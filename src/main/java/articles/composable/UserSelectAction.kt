/*
 * Zero-argument callback that passes the captured item's tag to action.
 */
package articles.composable

class UserSelectAction(
  private val action: (String) -> Unit,
  private val item: InsightsTileMeta,
) : () -> Unit {
  fun dispatch() {
    action(item.tag)
  }

  override fun invoke() = dispatch()
}
