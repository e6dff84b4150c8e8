package com.zoho.deskportalsdk.android.util;

/**
 * One-time typeface setup of the SDK screens: each screen calls init while initialized is false;
 * the screens keep the theme's typeface.
 */
public class TypefaceUtils {
    public static boolean initialized;

    public static void init() {
        initialized = true;
    }
}
