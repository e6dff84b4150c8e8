package com.zoho.applock;

import android.graphics.Typeface;

/**
 * Implementations are handed to AppLock.getInstance. The overloads without this parameter pass
 * null instead.
 */
public interface AppLockThemeManager {

    int getPrimaryColor();

    int getTextColor();

    int getThemeAccentColor();

    int getThemeId();

    /**
     * Background given for settings list item.
     *
     * @return int
     */
    int getSettingsCellBackground();

    /**
     * Background given for settings screen.
     *
     * @return int
     */

    int getSettingsBackground();

    Typeface getTextTypeface();

    int getHintTextColor();

    int getAccentColor();

    int getErrorLabelColor();

    int getDefaultLabelColor();

}
