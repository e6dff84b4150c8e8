/*
 * Converts between dp, sp and px and maps the screen-size string resource to a DFScreenSize.
 * Functions without a Context use the Resources.getSystem() metrics, while those taking a Context
 * use that context's own display metrics, so the two families can differ. Rounding also varies:
 * some functions round to nearest, some round half to even, and some truncate.
 */
package app.displayfields2

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import com.zoho.displayfields.R
import com.zoho.displayfields.helper.DFScreenSize
import kotlin.math.roundToInt

object DimensionUtils {

fun dpToPxRounded(dp: Float): Float {
  // densityDpi / 160 is the scale: at 420 dpi, 10.3 dp gives 10.3 × 2.625 = 27.04, which rounds to
  // 27.
  return (dp * (Resources.getSystem().displayMetrics.densityDpi / 160f)).roundToInt().toFloat()
}

fun pxToDpRounded(px: Float): Float {
  return Math.round(px / (Resources.getSystem().displayMetrics.densityDpi / 160f)).toFloat()
}

fun spToPx(sp: Float): Float {
  // rint rounds halves to even, so 10.5 px becomes 10 and 11.5 px becomes 12.
  return Math.rint(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, Resources.getSystem().displayMetrics).toDouble()).toFloat()
}

fun dpToPxInt(dp: Int,context: Context): Int {
  // toInt truncates: at density 2.625, 3 dp is 7.875, which gives 7.
  return ((dp * context.resources.displayMetrics.density).toInt())
}

fun dpToPxExact(dp: Int, context: Context): Float  {
  return (dp * context.resources.displayMetrics.density)
}

fun dpToPxByDpi(dp: Int, context: Context): Float {
  return dp * (context.resources.displayMetrics.densityDpi / 160f)
}

fun pxToDpFloat(px: Float, context: Context): Float {
  return  px / context.resources.displayMetrics.density // Keep precision
}

fun pxToDpInt(px: Int, context: Context): Float {
  return  px / context.resources.displayMetrics.density // Keep precision
}

fun dpToPxRoundedInt(dp: Int): Float {
  return dpToPxRounded(dp.toFloat())
}

/**
 * The value is already rounded by dpToPxRounded, so at 420 dpi 3 dp gives 8, not 7.
 */
fun dpToPxTruncated(dp: Int): Int {
  return dpToPxRoundedInt(dp).toInt()
}

fun spToPxInt(sp: Int): Int {
  return spToPx(sp.toFloat()).toInt()
}

/**
 * Compares the R.string.screen_size value with the enum names exactly; any other value returns
 * null, which computeSheetHeight handles as its own case.
 */
fun getScreenSizeClass(context: Context): DFScreenSize? {
  val screenSize = context.resources.getString(R.string.screen_size)
  if(screenSize == DFScreenSize.LAND.name) {
    return DFScreenSize.LAND
  } else if (screenSize == DFScreenSize.LAND_SW_600DP.name) {
    return DFScreenSize.LAND_SW_600DP
  } else if (screenSize == DFScreenSize.SW_600DP.name) {
    return DFScreenSize.SW_600DP
  } else if (screenSize == DFScreenSize.LAND_SW_720DP.name) {
    return DFScreenSize.LAND_SW_720DP
  } else  if (screenSize == DFScreenSize.SW_720DP.name) {
    return DFScreenSize.SW_720DP
  }
 return null
}
}

/** dp to px with the given context's density, as DimensionUtils.dpToPxInt. */
fun Int.dpToPx(context: Context): Int = DimensionUtils.dpToPxInt(this, context)

fun Int.dpToPxInt(context: Context): Int = DimensionUtils.dpToPxInt(this, context)

/** dp to px with the system metrics, as DimensionUtils.dpToPxTruncated. */
val Int.dpToPx: Int
  get() = DimensionUtils.dpToPxTruncated(this)

fun Int.dpToPxExact(context: Context): Float = DimensionUtils.dpToPxExact(this, context)
