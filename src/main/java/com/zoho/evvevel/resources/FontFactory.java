package com.zoho.evvevel.resources;

import android.graphics.Typeface;

/**
 * Builds the typeface of one style of a font from the app's font assets.
 */
public interface FontFactory {

    Typeface prepareTypeFace(FontManager.Font font);

    /** The font's key, such as "lato". */
    String getName();
}
