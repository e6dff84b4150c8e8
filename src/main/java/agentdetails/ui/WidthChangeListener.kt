package agentdetails.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.layout.LayoutCoordinates

internal class WidthChangeListener(
    private val labelWidth: MutableIntState
) : Function1<LayoutCoordinates, Unit> {
    /**
     * Runs with the layout's coordinates and passes labelWidth and a size value to setLabelWidth.
     */
    override fun invoke(p1: LayoutCoordinates) {
        setLabelWidth(labelWidth, p1.size.height)
    }
}
