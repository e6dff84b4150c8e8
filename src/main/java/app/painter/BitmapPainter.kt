/*
 * Draws a rectangular region of an ImageBitmap stretched to fill the drawing area. The region is
 * validated once, when intrinsicSize is initialized during construction, so a bad offset or size
 * makes the constructor throw IllegalArgumentException. Alpha and color filter are stored and
 * passed straight to drawImage. Both handlers return true, so the base Painter never draws through
 * a layer for them.
 */
package app.painter

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import kotlin.math.roundToInt

class BitmapPainter(
    private val image: ImageBitmap,
    private val srcOffset: IntOffset = IntOffset.Zero,
    private val srcSize: IntSize = IntSize(image.width, image.height)
) : Painter() {
    private var alpha: Float = 1.0f

    private var colorFilter: ColorFilter? = null

    private var filterQuality: FilterQuality = DrawScope.DefaultFilterQuality

    // The source rectangle must start inside the image and fit within its bounds
    private fun validateSrcSize(srcOffset: IntOffset, srcSize: IntSize): IntSize {
        // The offset must be non-negative, and the size must be non-negative and no larger than
        // the whole image on either axis.
        require(
            srcOffset.x >= 0 && srcOffset.y >= 0 &&
                    srcSize.width >= 0 && srcSize.height >= 0 &&
                    srcSize.width <= image.width && srcSize.height <= image.height
        )
        return srcSize
    }

    override fun onApplyAlpha(alpha: Float): Boolean {
        this.alpha = alpha
        return true
    }

    override fun onApplyColorFilter(colorFilter: ColorFilter?): Boolean {
        this.colorFilter = colorFilter
        return true
    }

    override fun DrawScope.onDraw() {
        // The scope size is rounded to whole pixels, so a 100.6 by 50.4 area draws into 101 by 50.
        drawImage(
            image,
            srcOffset,
            srcSize,
            dstSize = IntSize(size.width.roundToInt(), size.height.roundToInt()),
            alpha = alpha,
            colorFilter = colorFilter,
            filterQuality = filterQuality
        )
    }

    /**
     * Alpha and color filter are left out, so painters differing only in those compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BitmapPainter) return false
        if (image != other.image) return false
        if (srcOffset != other.srcOffset) return false
        if (srcSize != other.srcSize) return false
        if (filterQuality != other.filterQuality) return false
        return true
    }

    override fun hashCode(): Int {
        var result = image.hashCode()
        result = 31 * result + srcOffset.hashCode()
        result = 31 * result + srcSize.hashCode()
        result = 31 * result + filterQuality.hashCode()
        return result
    }

    override fun toString(): String {
        return "BitmapPainter(image=$image, srcOffset=$srcOffset, " +
                "srcSize=$srcSize, filterQuality=$filterQuality)"
    }

    override val intrinsicSize: Size =
        validateSrcSize(srcOffset, srcSize).let {
            Size(it.width.toFloat(), it.height.toFloat())
        }

    /**
     * Filter quality is part of equals and hashCode, so changing it changes both.
     */
    fun setFilterQuality(filterQuality: FilterQuality) {
        this.filterQuality = filterQuality
    }
}
