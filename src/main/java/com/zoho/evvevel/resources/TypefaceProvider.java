package com.zoho.evvevel.resources;

import android.graphics.Typeface;

/**
 * A source of the app font's typefaces, one for each style; FontManager draws from the one set.
 */
public interface TypefaceProvider {

    Typeface getTypeface(FontManager.Font type);

    /** The font's key, such as "default", "roboto" or "lato". */
    String getName();
}
