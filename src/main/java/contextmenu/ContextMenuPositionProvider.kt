/*
 * Places a popup menu at a point relative to its anchor. calculatePosition adds the supplied
 * offset to the anchor's top-left corner and passes each axis to its helper, along with the popup
 * and window sizes. The resulting corner and the popup size then go to the optional callback.
 */
package contextmenu

import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.window.PopupPositionProvider

class ContextMenuPositionProvider(
    private val anchorOffsetProvider: () -> IntOffset,
    private val onPositionChanged: ((IntOffset, IntRect) -> Unit)? = null
) : PopupPositionProvider {

    /**
     * Wraps a fixed offset in a lambda that always returns it.
     */
    constructor(
        anchorOffset: IntOffset,
        onPositionChanged: ((IntOffset, IntRect) -> Unit)? = null
    ) : this({ anchorOffset }, onPositionChanged)

    override fun calculatePosition(
        anchorBounds: IntRect,
        windowSize: IntSize,
        layoutDirection: LayoutDirection,
        popupContentSize: IntSize
    ): IntOffset {
        val offset = anchorOffsetProvider()
        // For example, an anchor left edge of 100 and an offset x of 20 give a horizontal start of
        // 120, and the layout direction is passed as a left-to-right flag.
        val xPos =
            calculateHorizontal(
                offset.x + anchorBounds.left,
                popupContentSize.width,
                windowSize.width,
                layoutDirection == LayoutDirection.Ltr
            )

        val yPos =
            calculateVertical(
                yPos = offset.y + anchorBounds.top,
                menuHeight = popupContentSize.height,
                windowSize = windowSize.height
            )

        // Report the anchor offset together with the resulting menu bounds
        return IntOffset(xPos, yPos).also { onPositionChanged?.invoke(offset, IntRect(it, popupContentSize)) }
    }

}
