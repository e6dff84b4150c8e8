/*
 * Animates a fling by letting FlingScroller compute positions within translation bounds and
 * applying each step's change to the view's touch matrix. Construction sets the state to FLING,
 * reads the current translation and starts the scroller. The run method is then reposted through
 * ZoomableImageView.postAnimation until the scroller stops. The scroller is set to null when the
 * fling ends, and the touch and gesture listeners test it to see whether a fling is still live.
 */
package com.zoho.desk.platform.sdk.v2.ui.component.imageView

// This class handles a fling gesture for the ZoomableImageView class.
internal class FlingAnimation(
    internal val view: ZoomableImageView,
    velocityX: Int,
    velocityY: Int
) : Runnable {
    internal var scroller: FlingScroller? = null
    private var currentX = 0
    private var currentY = 0

    // Fling starts when this class is instantiated.
    init {
        ZoomableImageView.updateState(view, ZoomState.FLING)
        val context = ZoomableImageView.viewContext(view)
        if (context != null) {
            scroller = FlingScroller(context)
        }
        // getValues fills the shared matrixValues array; indices 2 and 5 are the Matrix
        // translation X and Y.
        ZoomableImageView.sourceMatrix(view)!!.getValues(ZoomableImageView.matrixValues(view))
        val startX = ZoomableImageView.matrixValues(view)!![2].toInt()
        val startY = ZoomableImageView.matrixValues(view)!![5].toInt()

        // When the image fits in a direction, the fling in that direction stays at its start position.
        val minX: Int
        val maxX: Int
        val minY: Int
        val maxY: Int
        // Example: a view 1000 wide and an image 1500 wide give minX -500 and maxX 0, so the
        // image's edges never move inside the view.
        if (ZoomableImageView.imageWidthOf(view) > ZoomableImageView.viewWidthOf(view)) {
            minX = ZoomableImageView.viewWidthOf(view) - ZoomableImageView.imageWidthOf(view).toInt()
            maxX = 0
        } else {
            minX = startX
            maxX = startX
        }
        if (ZoomableImageView.imageHeightOf(view) > ZoomableImageView.viewHeightOf(view)) {
            minY = ZoomableImageView.viewHeightOf(view) - ZoomableImageView.imageHeightOf(view).toInt()
            maxY = 0
        } else {
            minY = startY
            maxY = startY
        }
        scroller!!.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY)
        // The last applied position, so run can post only the change since the previous step.
        currentX = startX
        currentY = startY
    }

    // Perform consecutive small translations to implement fling.
    override fun run() {
        if (scroller!!.isFinished()) {
            scroller = null
            return
        }
        if (scroller!!.computeScroll()) {
            val newX = scroller!!.getCurrentX()
            val newY = scroller!!.getCurrentY()
            val transX = newX - currentX
            val transY = newY - currentY
            currentX = newX
            currentY = newY
            // postTranslate is relative, so it adds only the delta; fixTrans then corrects it
            // before display.
            view.touchMatrix!!.postTranslate(transX.toFloat(), transY.toFloat())
            view.fixTrans()
            view.imageMatrix = view.touchMatrix
            // Reposted only when computeScroll reports a new position.
            ZoomableImageView.postAnimation(view, this)
        }
    }
}
