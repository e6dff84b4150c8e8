/*
 * Builds typefaces from the platform default font, never fetching anything, so the fontFamily
 * argument is ignored. On API 28 and later each variant's exact weight is applied; older releases
 * only offer normal and bold, so variants are sorted into those two styles. Both paths return
 * non-null, so loadTypefaces yields an entry for every variant.
 */
package fontprovider

import android.content.Context
import android.graphics.Typeface
import android.os.Build

import androidx.annotation.RequiresApi

import com.zoho.flux.fontmanager.FluxFontVariant

class SystemFontProvider : FontProvider {

    override fun loadTypeface(context: Context, fontFamily: String, variant: FluxFontVariant): Typeface? {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            createTypefaceApi28(variant)
        } else {
            createLegacyTypeface(variant)
        }
    }

    override fun loadTypefaces(context: Context, fontFamily: String): Map<FluxFontVariant, Typeface> =
        FontProvider.FontProviderDefaults.loadAllVariants(this, context, fontFamily)

    @RequiresApi(Build.VERSION_CODES.P)
    private fun createTypefaceApi28(variant: FluxFontVariant): Typeface {
        val base = Typeface.DEFAULT
        val weight = variant.weight
        return Typeface.create(base, weight, /* italic= */ false)
    }

    private fun createLegacyTypeface(variant: FluxFontVariant): Typeface {
        val style = when (variant) {
            // Several variants share a typeface here: MEDIUM, SEMI_BOLD and BOLD all render
            // identically bold.
            FluxFontVariant.LIGHT, FluxFontVariant.REGULAR -> Typeface.NORMAL
            FluxFontVariant.MEDIUM, FluxFontVariant.SEMI_BOLD, FluxFontVariant.BOLD -> Typeface.BOLD
        }
        return Typeface.defaultFromStyle(style)
    }
}
