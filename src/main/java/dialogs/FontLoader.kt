package dialogs

import android.content.Context
import com.zoho.flux.FluxTypography

/** Applies the dialog's font to the Flux text styles before its views are styled. */
object FontLoader {

    @JvmStatic
    fun loadFont(context: Context, fontName: String, themeResId: Int) {
        if (fontName.isBlank()) return
        try {
            FluxTypography.setFont(context, fontName)
        } catch (e: UninitializedPropertyAccessException) {
            // Flux is not set up yet (no font manager): the dialog keeps the platform font.
        }
    }
}
