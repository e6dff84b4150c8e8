package com.zoho.applock;

import android.graphics.Typeface;

/**
 * Theme values handed to AppLock.initialize. Apps override the getters they care about; LockTheme
 * treats a colour of 0 as unset where it keeps its own default, and a custom theme resource of -1
 * as none.
 */
public abstract class AppLockConfig {

    public int getStatusBarColor() {
        return 0;
    }

    public int getAccentColor() {
        return 0;
    }

    public int getHighlightColor() {
        return getAccentColor();
    }

    public int getErrorColor() {
        return 0;
    }

    public int getSecondaryTextColor() {
        return 0;
    }

    public int getToolbarColor() {
        return 0;
    }

    public int getWhiteColor() {
        return 0;
    }

    public int getBackgroundColor() {
        return 0;
    }

    public int getItemBackgroundColor() {
        return getBackgroundColor();
    }

    public int getPrimaryTextColor() {
        return 0;
    }

    public Typeface getTypeface() {
        return null;
    }

    public int getIconColor() {
        return 0;
    }

    public int getThemeStyleRes() {
        return 0;
    }

    public int getFallbackColor() {
        return getWhiteColor();
    }

    public int getButtonColor() {
        return getAccentColor();
    }

    public int getHintColor() {
        return getSecondaryTextColor();
    }

    public int getCustomThemeResource() {
        return -1;
    }

    public int getContentTextColor() {
        return getWhiteColor();
    }

    public int getActionBarColor() {
        return getToolbarColor();
    }

    public int getThemeStyle() {
        return getThemeStyleRes();
    }
}
