/*
 * Flips the expanded flag on each click, and passes the node to onClick only when the flag is now
 * expanded.
 */
package articles.composable

import b1.e2_2
import app.article3.CategoryNode

class ClickToggleAction(
    private val node: CategoryNode,
    private val onClick: (CategoryNode) -> Unit,
    private val expanded: e2_2<Boolean>
) : () -> Unit {
    override fun invoke() {
        expanded.setExpanded(!expanded.isExpanded())
        // The node must also be a root category with no loaded children for onClick to run.
        if (expanded.isExpanded() && node.children.isEmpty() && node.isRootCategory) {
            onClick(node)
        }
    }
}
