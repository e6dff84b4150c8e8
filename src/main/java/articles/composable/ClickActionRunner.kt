/*
 * Turns a tag callback into a no-argument function that passes item.tag to onClick.
 */
package articles.composable

class ClickActionRunner(private val onClick: (String) -> Unit, private val item: InsightsTileMeta) : () -> Unit {
    fun invokeWithItem() = onClick(item.tag)

    override fun invoke(): Unit = invokeWithItem()
}
