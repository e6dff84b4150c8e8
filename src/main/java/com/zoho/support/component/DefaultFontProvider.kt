/*
 * Serves the platform default typeface in the style that matches each FontManager font kind, and
 * names itself "default".
 */
package com.zoho.support.component

import android.graphics.Typeface
import com.zoho.evvevel.resources.FontManager
import com.zoho.evvevel.resources.TypefaceProvider

class DefaultFontProvider : TypefaceProvider {
    override fun getTypeface(type: FontManager.Font): Typeface {
        val style = when(type) {
            // MEDIUM has no platform style of its own, so it is shown as bold. Kinds not listed
            // here fall back to NORMAL.
            FontManager.Font.BOLD, FontManager.Font.MEDIUM -> Typeface.BOLD
            FontManager.Font.ITALIC -> Typeface.ITALIC
            FontManager.Font.BOLD_ITALIC -> Typeface.BOLD_ITALIC
            else -> Typeface.NORMAL
        }
        return Typeface.defaultFromStyle(style)
    }

    override fun getName(): String = "default"
}
