package fontloader

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.googlefonts.Font
import androidx.compose.ui.text.googlefonts.GoogleFont
import com.zoho.fluxcompose.fontmanager.FluxFontVariant

internal class FluxFontProvider: FontProvider {
	override fun loadFont(fontName: String, variant: FluxFontVariant): Font? {
		val desc = GoogleFont(fontName)
		val dwrite = FontWeight(variant.weight)
		// Always returns a font. FontWeight requires the variant weight to be in 1..1000.
		return Font(desc, googleFontProvider, dwrite)
	}
}
