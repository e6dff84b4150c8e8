package agentdetails.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.layout.LayoutCoordinates

internal class SizeStateUpdater(private val width: MutableIntState) {
    /**
     * Layout callback: writes the reported size into width through setWidthPx.
     */
    fun onSizeChanged(it: LayoutCoordinates) {
        setWidthPx(width, it.size.height)
    }
}
