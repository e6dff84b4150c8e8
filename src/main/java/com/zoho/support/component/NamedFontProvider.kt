/*
 * Supplies typefaces for a font name by looking up that name in cache and taking the entry for the
 * requested style; returns null when either lookup finds nothing.
 */
package com.zoho.support.component

import android.graphics.Typeface
import com.zoho.evvevel.resources.FontManager
import com.zoho.evvevel.resources.TypefaceProvider
import java.util.EnumMap

class NamedFontProvider(private val fontName: String) : TypefaceProvider {
    override fun getName(): String {
        return fontName
    }

    override fun getTypeface(style: FontManager.Font): Typeface? {
        val fontMap: EnumMap<FontManager.Font, Typeface>? = cache[fontName] as EnumMap<FontManager.Font, Typeface>?
        return fontMap?.get(style)
    }
}
