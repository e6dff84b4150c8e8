/*
 * No-argument callback that passes its stored option to onSelect each time it runs.
 */
package articles.composable

class InvokeWithStateAction(
    private val onSelect: (ArticleHistoryFilterOption) -> Unit,
    private val option: ArticleHistoryFilterOption
) : () -> Unit {
    override fun invoke() {
        onSelect(option)
    }
}
