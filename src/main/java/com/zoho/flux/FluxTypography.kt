/*
 * A singleton that turns typography style resources into a typeface, size, letter spacing and line
 * spacing. It applies them to TextViews. init must run first to store the font cache and theme
 * style, and to preload fonts. getTypography reads the style and asks the cache for a typeface
 * matching the weight. applyTypography copies the result onto a view. The setFont methods change
 * which font the shared cache supplies.
 */
package com.zoho.flux

import android.content.Context
import android.util.TypedValue
import android.widget.TextView
import com.zoho.flux.fontmanager.FluxFontVariant
import font.cache.FontCache
import fontprovider.FontProvider
import fontprovider.SystemFontProvider
import typography.FluxTextStyle

object FluxTypography {
    /**
     * Set only by init. Reading it earlier throws, which getTypography turns into a message asking
     * for the font manager.
     */
    private lateinit var fontManager: FontCache
    /**
     * The value -1 marks "not initialised" and is checked by getThemeColor.
     */
    private var themeResId: Int = -1

    /** The same as [applyTypography] with the view as receiver (callers use both forms). */
    fun applyTypography(view: TextView, styleResId: Int) = view.applyTypography(styleResId)

    /**
     * The JvmName keeps this extension from clashing on the JVM with the two-argument member,
     * which has the same signature.
     */
    @JvmName("applyTypographyTo")
    fun TextView.applyTypography(
        styleResId: Int
    ) {
        val typography = getTypography(context, styleResId)
        
        // Initialise theme with "init" before using TextViews
        
        typeface = typography.typeface
        // The value is already in sp, because getTypography divides the pixel size by the sp
        // scale.
        textSize = typography.textSize
        letterSpacing = typography.letterSpacing
        // An extra spacing of 0 leaves the multiplier as the only line-height change.
        setLineSpacing(0f, typography.lineSpacingMultiplier)
    }

    fun getThemeColor(context: Context, attr: Int): Int {
        if(themeResId == -1){
            throw Exception("Initialise Flux with Theme")
        }
        // The attribute is read from the stored theme style resource, not the context's current
        // theme. A missing attribute gives color 0.
        val typedArray = context.theme.obtainStyledAttributes(themeResId, intArrayOf(attr))
        val color = typedArray.getColor(0, 0)
        typedArray.recycle()
        return color
    }

    fun getTypography(context: Context, styleResId: Int): FluxTextStyle {
        val ta = context.obtainStyledAttributes(styleResId, R.styleable.Typography)
        try {
            val weight = ta.getInteger(R.styleable.Typography_fontWeight, 400)
            // Only exact 500 and 600 select MEDIUM and SEMI_BOLD. For example, 550 or 450 gives
            // REGULAR, 250 gives LIGHT and 900 gives BOLD.
            val fontWeight = when {
                weight <= 300 -> FluxFontVariant.LIGHT
                weight == 500 -> FluxFontVariant.MEDIUM
                weight == 600 -> FluxFontVariant.SEMI_BOLD
                weight >= 700 -> FluxFontVariant.BOLD
                else -> FluxFontVariant.REGULAR
            }
            val typeface = fontManager.getTypeface(context, fontWeight)
            // The default of 14 is in pixels, so it is also scaled down. At an sp scale of 2 it
            // becomes 7.
            val textSize = ta.getDimension(R.styleable.Typography_textSize, 14f)
            val letterSpacing = ta.getFloat(R.styleable.Typography_letterSpacing, 0.01f)
            val lineSpacing = ta.getFloat(R.styleable.Typography_lineSpacingMultiplier, 1f)
            return FluxTextStyle(typeface,
                textSize / TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_SP, 1f, context.resources.displayMetrics
                ),lineSpacing,letterSpacing
            )

        } catch (e: kotlin.UninitializedPropertyAccessException) {
            throw Exception("Initialise Flux with Font manager")
        }finally {
            // The typed array is recycled on every path, including the rethrow.
            ta.recycle()
        }
    }

    fun init(context: Context, fontManager: FontCache, themeId: Int) {
        this.fontManager = fontManager
        themeResId = themeId
        // Preloading happens after the fields are stored, so a later getTypography finds the
        // cache.
        fontManager.preload(context)
    }

    fun setFont(context: Context, fontName: String) {
        // The name "default" rebuilds the cache on a system font provider. Any other name is
        // passed to the current cache.
        if (fontName == "default") {
            fontManager.resetFontCache(context, fontName, SystemFontProvider())
        }else{
            fontManager.setFontName(context,fontName)
        }
    }

    fun setFontWithFactory(context: Context, fontName: String, factory: FontProvider) {
        fontManager.resetFontCache(context, fontName, factory)
    }

    fun setThemeResId(themeId: Int) {
        themeResId = themeId
    }

}
