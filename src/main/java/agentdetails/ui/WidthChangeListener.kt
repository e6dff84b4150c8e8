package agentdetails.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.layout.LayoutCoordinates

internal class WidthChangeListener(
    private val labelWidth: MutableIntState
) : Function1<LayoutCoordinates, Unit> {
    /**
     * Runs with the layout's coordinates and writes their height into labelWidth.
     */
    override fun invoke(coordinates: LayoutCoordinates) {
        labelWidth.intValue = coordinates.size.height
    }
}
