/*
 * Writes each reported layout size into size as a float Size; for example, 300 by 120 px becomes
 * Size(300f, 120f).
 */
package app.genai.compose

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.unit.toSize

internal class SizeTracker(
    private val size: MutableState<Any>,
) : (LayoutCoordinates) -> Unit {
    override fun invoke(coordinates: LayoutCoordinates) {
        size.value = coordinates.size.toSize()
    }
}
