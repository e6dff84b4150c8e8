package fontloader

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontWeight
import com.zoho.fluxcompose.fontmanager.FluxFontVariant
import com.zoho.support.R

/** Loads a named font from the fonts bundled in res/font ("Open Sans" = R.font.open_sans); fetches none. */
internal class FluxFontProvider: FontProvider {
	override fun loadFont(fontName: String, variant: FluxFontVariant): Font? {
		val desc = fontName.trim().lowercase().replace(Regex("[^a-z0-9]+"), "_")
		val fontRes = runCatching { R.font::class.java.getField(desc).getInt(null) }.getOrNull() ?: return null
		val dwrite = FontWeight(variant.weight)
		// FontWeight requires the variant weight to be in 1..1000.
		return Font(fontRes, dwrite)
	}
}
