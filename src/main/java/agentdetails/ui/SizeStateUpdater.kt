package agentdetails.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.layout.LayoutCoordinates

internal class SizeStateUpdater(private val width: MutableIntState) {
    /**
     * Layout callback: writes the reported height into width.
     */
    fun onSizeChanged(it: LayoutCoordinates) {
        width.intValue = it.size.height
    }
}
