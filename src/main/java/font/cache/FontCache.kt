/*
 * Caches Typeface objects in memory, keyed by the current font name plus a variant name, and loads
 * them from a FontProvider on demand. getTypeface looks in the cache first; on a miss it asks the
 * provider for that one variant and caches whatever it returns, or the fallback if it returns
 * nothing. preload asks the provider for all of the font's typefaces at once. setFontName switches
 * fonts but keeps older entries, while resetFontCache swaps the provider and empties the cache
 * before preloading.
 */
package font.cache

import android.content.Context
import android.graphics.Typeface
import com.zoho.flux.fontmanager.FluxFontVariant
import fontprovider.FontProvider

open class FontCache(
    private var fontName: String,
    private var factory: FontProvider
) {

    /**
     * Keys join the font name and the variant name with no separator, so font "Sans" with REGULAR
     * becomes "SansREGULAR"; entries for earlier font names stay here until resetFontCache.
     */
    private val typefaceCache = HashMap<String, Typeface>()

    private fun loadFonts(context: Context) {
        // The provider's variant keys are turned into string keys using the current fontName, and
        // putAll overwrites any existing entry with the same key.
        val fonts = factory.loadTypefaces(context, fontName)
            .mapKeys { cacheKey(it.key) }
        cacheAll(fonts)
    }

    private fun cacheKey(variant: FluxFontVariant) =
        "${fontName}${variant.name}"

    private fun loadTypeface(context: Context, variant: FluxFontVariant): Typeface {
        // A null from the provider is replaced by the fallback, and that fallback is cached under
        // the requested variant, so later calls for it skip the provider.
        val typeface = factory.loadTypeface(context, fontName, variant)
            ?: fallbackTypeface()
        cacheTypeface(variant, typeface)
        return typeface
    }

    private fun defaultTypeface() =
        Typeface.defaultFromStyle(Typeface.NORMAL)

    private fun getCachedTypeface(variant: FluxFontVariant) =
        typefaceCache[cacheKey(variant)]

    private fun cacheTypeface(variant: FluxFontVariant, typeface: Typeface) {
        typefaceCache[cacheKey(variant)] = typeface
    }

    private fun cacheAll(map: Map<String, Typeface>) {
        typefaceCache.putAll(map)
    }

    /**
     * Subclasses may override this; by default it prefers the cached REGULAR of the current font,
     * else the system's normal typeface.
     */
    protected open fun fallbackTypeface(): Typeface =
        (getCachedTypeface(FluxFontVariant.REGULAR) ?: defaultTypeface())

    fun getTypeface(context: Context, variant: FluxFontVariant): Typeface =
        getCachedTypeface(variant) ?: loadTypeface(context, variant)

    fun preload(context: Context) = loadFonts(context)

    fun setFontName(context: Context, fontName: String) {
        // The name must change before preloading so that the new entries get keys under it.
        this.fontName = fontName
        preload(context)
    }

    fun resetFontCache(context: Context, fontName: String, factory: FontProvider) {
        this.fontName = fontName
        this.factory = factory
        // Clearing before preloading drops typefaces that came from the previous provider or font
        // name.
        typefaceCache.clear()
        preload(context)
    }

    companion object
}
