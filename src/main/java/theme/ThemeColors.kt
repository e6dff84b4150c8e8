package theme

import androidx.annotation.AttrRes
import app.locale2.ThemeHelper
import com.zoho.support.R

/**
 * The current app theme's colours for views (colour ints), as ThemeHelper resolves them from the
 * theme that applyTheme last set.
 */
object ThemeColors {

    val accentColor: Int get() = ThemeHelper.getAccentColor()

    val primaryColor: Int get() = ThemeHelper.primaryColor

    val iconTint: Int get() = ThemeHelper.getThemeColor(R.attr.color_icon_primary)

    val unassignedIconColor: Int get() = ThemeHelper.getThemeColor(R.attr.color_icon_placeholder)

    val itemBackgroundColor: Int get() = ThemeHelper.getThemeColor(R.attr.color_bg_canvas_default)

    val alertDialogTheme: Int get() = ThemeHelper.alertDialogThemeRes

    fun accentColor(): Int = accentColor

    @JvmName("accentColorOf")
    fun getAccentColor(): Int = accentColor

    fun primaryColor(): Int = primaryColor

    fun getThemeColor(@AttrRes attr: Int): Int = ThemeHelper.getThemeColor(attr)
}
