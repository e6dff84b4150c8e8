/*
 * Immutable insets for start, end and bottom with value equality. equals, hashCode and toString
 * all cover the three fields, though only start and end can be read from outside.
 */
package app.colors

import androidx.compose.ui.unit.Dp

internal class WindowSafeArea(
    val start: Dp,
    val end: Dp,
    private val bottom: Dp,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WindowSafeArea) return false

        if (start != other.start) return false
        if (end != other.end) return false
        if (bottom != other.bottom) return false

        return true
    }

    /**
     * Combines the three fields with a multiplier of 31, matching the fields that equals compares.
     */
    override fun hashCode(): Int {
        var result = start.hashCode()
        result = 31 * result + end.hashCode()
        result = 31 * result + bottom.hashCode()
        return result
    }

    override fun toString(): String {
        return "WindowSafeArea(start=$start, end=$end, bottom=$bottom)"
    }
}
