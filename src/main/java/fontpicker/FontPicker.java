package fontpicker;

import android.graphics.Typeface;

import androidx.core.provider.FontsContractCompat;

/**
 * The font choice of the settings: who picks a font hears when its typeface is ready.
 */
public final class FontPicker {

    private FontPicker() {
    }

    /**
     * Told the typeface of the chosen font: at once for a bundled font, or when a downloadable
     * font has been fetched (it is the font request's callback then).
     */
    public abstract static class FontSelectListener extends FontsContractCompat.FontRequestCallback {

        public abstract void onFontSelected(Typeface typeface);

        @Override
        public void onTypefaceRetrieved(Typeface typeface) {
            onFontSelected(typeface);
        }
    }
}
