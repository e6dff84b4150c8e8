/*
 * Describes the bringIntoViewRequester modifier for Compose: create builds a node for the
 * requester, update passes the element's requester to an existing node, and equality and hash
 * depend only on the requester.
 */
package bringintoview

import androidx.compose.ui.node.ModifierNodeElement
import androidx.compose.ui.platform.InspectorInfo

internal class BringIntoViewRequesterElement(
    private val requester: LayoutAction
) : ModifierNodeElement<BringIntoViewRequesterNode>() {

    override fun create(): BringIntoViewRequesterNode =
        BringIntoViewRequesterNode(requester)

    override fun update(node: BringIntoViewRequesterNode) {
        node.setRequester(requester)
    }

    /**
     * Elements holding equal requesters count as equal, so Compose can skip update for them.
     */
    override fun equals(other: Any?): Boolean =
        this === other || (other is BringIntoViewRequesterElement && requester == other.requester)

    override fun hashCode(): Int = requester.hashCode()

    override fun inspectableProperties(inspectorInfo: InspectorInfo) {
        with(inspectorInfo) {
            name = "bringIntoViewRequester"
            properties["bringIntoViewRequester"] = requester
        }
    }
}
