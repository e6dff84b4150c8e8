package agentdetails.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.layout.LayoutCoordinates

internal class SizeChangeCallback(private val width: MutableIntState) {
    /**
     * Layout callback: passes the reported size to setIndicatorWidth for width.
     */
    fun onWidthChanged(it: LayoutCoordinates) {
        setIndicatorWidth(width, it.size.height)
    }
}
