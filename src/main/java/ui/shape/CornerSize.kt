/*
 * Holds a fixed corner size in Dp and converts it to pixels with the given density. It compares
 * and hashes by that size and shows the Dp value to the inspector.
 */
package ui.shape

import androidx.compose.ui.platform.InspectableValue
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp

private class CornerSize(private val size: Dp) : CornerBasedShape, InspectableValue {
    /**
     * shapeSize is ignored: 4.dp at density 2 gives 8 px.
     */
    override fun toPx(shapeSize: Long, density: Density) = with(density) { size.toPx() }

    fun toDp() = this.size

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CornerSize) return false

        if (size != other.size) return false

        return true
    }

    override fun hashCode(): Int {
        return size.hashCode()
    }

    override fun toString(): String {
        return "CornerSize(size = ${size.value}.dp)"
    }

    override val valueOverride: Any?
        get() = toDp()
}
