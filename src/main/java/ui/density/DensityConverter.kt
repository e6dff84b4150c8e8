package ui.density

import android.content.res.Resources
import kotlin.math.roundToInt

/**
 * Converts between dp and pixels with the screen's density (the system display metrics, so no
 * context is needed).
 */
object DensityConverter {

    private val density: Float
        get() = Resources.getSystem().displayMetrics.density

    /** dp to pixels, rounded. */
    fun toPx(dp: Int): Int = (dp * density).roundToInt()

    fun dpToPx(dp: Int): Int = toPx(dp)

    fun toPixels(dp: Int): Int = toPx(dp)

    /** Pixels to dp, rounded. */
    fun pxToDp(px: Int): Int = (px / density).roundToInt()

    fun convert(px: Int): Int = pxToDp(px)

    fun pxToDpFloat(px: Float): Float = px / density
}
