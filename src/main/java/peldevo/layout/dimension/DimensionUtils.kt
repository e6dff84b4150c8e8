/*
 * Converts layout model values into the integer constants and pixel sizes that Android views
 * expect.
 */
package peldevo.layout.dimension

import android.view.ViewGroup.LayoutParams
import android.widget.LinearLayout
import units.DensityConverter
import com.zoho.appx.peldevo.common.layout.LayoutOrientation

/**
 * Exact sizes go through DensityConverter.toPixels; any other Dimension kind throws.
 */
fun Dimension.toLayoutValue() : Int {
    return when {
        this == Dimension.MatchParent -> LayoutParams.MATCH_PARENT
        this == Dimension.WrapContent -> LayoutParams.WRAP_CONTENT
        this is Dimension.Exact -> DensityConverter.toPixels(value)
        else -> throw NoWhenBranchMatchedException()
    }
}

/**
 * Maps each orientation to the matching LinearLayout constant.
 */
internal fun LayoutOrientation.orientationToInt() = when(this){
    LayoutOrientation.VERTICAL -> LinearLayout.VERTICAL
    LayoutOrientation.HORIZONTAL -> LinearLayout.HORIZONTAL
}
