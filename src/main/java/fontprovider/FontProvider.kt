package fontprovider

import android.content.Context
import android.graphics.Typeface

import com.zoho.flux.fontmanager.FluxFontVariant

import java.util.LinkedHashMap

/**
 * Contract for loading [Typeface] instances for a font family in one or more [FluxFontVariant] weights.
 */
interface FontProvider {

    /**
     * Loads and returns a [Typeface] for the given [fontFamily] and [variant].
     * Returns null if the font cannot be loaded.
     */
    fun loadTypeface(context: Context, fontFamily: String, variant: FluxFontVariant): Typeface?

    /**
     * Loads all supported [FluxFontVariant]s for the given [fontFamily].
     * Returns a map of variant → Typeface (only successfully loaded variants included).
     */
    fun loadTypefaces(context: Context, fontFamily: String): Map<FluxFontVariant, Typeface>

    object FontProviderDefaults {

        // Shared body for loadTypefaces; calls provider.loadTypeface once for each FluxFontVariant
        // entry.
        fun loadAllVariants(provider: FontProvider, context: Context, fontFamily: String): Map<FluxFontVariant, Typeface> {
            // LinkedHashMap keeps variants in enum declaration order; failed variants are skipped,
            // so the map can be empty.
            val typefaces = LinkedHashMap<FluxFontVariant, Typeface>()
            for (variant in FluxFontVariant.entries) {
                provider.loadTypeface(context, fontFamily, variant)?.let { typefaces[variant] = it }
            }
            return typefaces
        }
    }
}
