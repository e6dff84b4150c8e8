/*
 * Gives three ways to name a color: a raw color int, a color resource, or a theme attribute.
 */
package app.dynamicform

import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes

sealed interface DFColor {

    /**
     * nightModeColor defaults to null when only one color int is given.
     */
    data class DFColorInt(@ColorInt val color:Int, @ColorInt val nightModeColor:Int? = null) : DFColor
    data class DFColorRes(@ColorRes val colorRes:Int) : DFColor
    data class DFColorAttr(@AttrRes val attrResId:Int) : DFColor
}
