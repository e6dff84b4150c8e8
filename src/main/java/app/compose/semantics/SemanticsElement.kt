/*
 * Modifier element that builds a CoreSemanticsNode from a merge flag and a properties lambda, and
 * pushes both onto an existing node in update. Reading configuration runs the same lambda against
 * a new SemanticsConfiguration each time. Equality compares the lambda by reference, so a new
 * lambda instance makes the element unequal to the old one.
 */
package app.compose.semantics

import androidx.compose.ui.node.ModifierNodeElement
import androidx.compose.ui.platform.InspectorInfo

class SemanticsElement(
    private val mergeDescendants: Boolean,
    private val properties: (SemanticsConfiguration) -> Unit
) : ModifierNodeElement<CoreSemanticsNode>(), SemanticsModifier {

    override fun create(): CoreSemanticsNode {
        return CoreSemanticsNode(mergeDescendants, false, properties)
    }

    /**
     * Each read allocates a configuration and reruns the lambda, so two reads never return the
     * same instance.
     */
    override val configuration: SemanticsConfiguration
        get() {
            val configuration = SemanticsConfiguration()
            configuration.isMergingDescendants = mergeDescendants
            properties.invoke(configuration)
            return configuration
        }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is SemanticsElement) {
            return false
        }
        if (mergeDescendants != other.mergeDescendants) {
            return false
        }
        // Two lambdas with identical behaviour but distinct instances compare unequal here.
        return properties === other.properties
    }

    override fun update(node: CoreSemanticsNode) {
        node.mergeDescendants = mergeDescendants
        node.properties = properties
    }

    override fun hashCode(): Int {
        return mergeDescendants.hashCode() * 31 + properties.hashCode()
    }

    override fun InspectorInfo.inspectableProperties() {
        name = "semantics"
        properties["mergeDescendants"] = mergeDescendants
        addSemanticsProperties(configuration)
    }
}
