/*
 * Looks up fonts by name; an implementer supplies loadFont per variant and inherits
 * loadFontFamily.
 */
package fontloader

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import com.zoho.fluxcompose.fontmanager.FluxFontVariant

interface FontProvider {
	fun loadFont(fontName: String, variant: FluxFontVariant): Font?
	fun loadFontFamily(fontName: String): FontFamily {
		val flowVariants = FluxFontVariant.entries.map { loadFont(fontName, it) }
		val variants = flowVariants.filterNotNull()
		// With no variant loaded, it falls back to FontFamily.Default rather than an empty family.
		if (variants.isEmpty()) return FontFamily.Default
		return FontFamily(variants)
	}
}
