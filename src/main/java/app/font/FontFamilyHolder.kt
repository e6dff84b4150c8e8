/*
 * Holds a font name and a FontProvider, and turns them into a Compose FontFamily on request. Each
 * getFontFamily call asks the provider to load the current name, so setFontName or update take
 * effect on the next call.
 */
package app.font

import fontloader.FontProvider
import com.zoho.fluxcompose.fontmanager.FluxFontVariant
import androidx.compose.ui.text.font.FontFamily

open class FontFamilyHolder(
    private var fontName : String,
    private var factory : FontProvider
) {
    // The variant is not used when resolving the family.
    fun getFontFamily(variant: FluxFontVariant = FluxFontVariant.REGULAR): FontFamily {
        return factory.loadFontFamily(fontName)
    }

    fun setFontName(fontName : String){
        this.fontName = fontName
    }

    fun update(fontName: String,factory: FontProvider){
        this.fontName = fontName
        this.factory = factory
    }

    companion object
}
