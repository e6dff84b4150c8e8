package com.zoho.desk.platform.sdk.v2.ui.component.imageView

import android.content.Context
import android.widget.OverScroller

// This class encapsulates Scroller logic for the ZoomableImageView class.
internal class FlingScroller(context: Context) {
    private val scroller: OverScroller = OverScroller(context)

    /**
     * @return Whether the scroller has finished scrolling.
     */
    fun isFinished(): Boolean {
        return scroller.isFinished
    }

    /**
     * @return The current X offset in the scroll.
     */
    fun getCurrentX(): Int {
        return scroller.currX
    }

    /**
     * @return The current Y offset in the scroll.
     */
    fun getCurrentY(): Int {
        return scroller.currY
    }

    /**
     * Start scrolling based on a fling gesture. The distance traveled will
     * depend on the initial velocity of the fling.
     */
    fun fling(
        startX: Int,
        startY: Int,
        velocityX: Int,
        velocityY: Int,
        minX: Int,
        maxX: Int,
        minY: Int,
        maxY: Int
    ) {
        // Equal min and max keep that axis at its start position.
        scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY)
    }

    /**
     * Compute the next scroll position. If this returns true, you can call
     * [getCurrentX] and [getCurrentY] to get this new position.
     */
    fun computeScroll(): Boolean {
        scroller.computeScrollOffset() // Advances once before the offset whose result is returned.
        // If the first call finishes the fling, this one returns false, so the last position is
        // not reported as a new step.
        return scroller.computeScrollOffset()
    }

    /**
     * Forces the scroller to finish whatever it's doing.
     */
    fun stop() {
        // The position stays where it stopped, and isFinished() is true afterwards, which
        // FlingAnimation.run checks to drop its scroller.
        scroller.forceFinished(true)
    }
}
