/*
 * Provides no fonts: each lookup yields null, so loadFontFamily always returns FontFamily.Default.
 */
package fontloader

import androidx.compose.ui.text.font.Font
import com.zoho.fluxcompose.fontmanager.FluxFontVariant

internal class NullFontProvider : FontProvider {
	override fun loadFont(
		fontName: String,
		variant: FluxFontVariant
	): Font? = null
}
