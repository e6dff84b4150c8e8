/*
 * Supplies colors, theme style and typeface to the lock screens and dialogs from one shared
 * instance. Each getter returns the AppLockConfig value once setConfig has supplied a config, and
 * otherwise the constructor defaults. Many getters copy the config value into their field, and
 * getSecondaryTextColor and getCardColor read those fields directly, so what they return depends
 * on which getters ran earlier. The short alias getters near the end only delegate to the main
 * ones.
 */
package com.zoho.applock;

import android.graphics.Color;
import android.graphics.Typeface;

public class LockTheme {

    public int statusBarColor;
    public int actionBarColor;
    public int backgroundColor;
    public int contentTextColor;
    public int primaryTextColor;
    private AppLockConfig config;
    private int fallbackColor;
    private int accentColor;
    private int errorColor;
    private int buttonColor;
    public int hintColor;
    private int themeStyle;
    private int iconColor;
    private int toolbarColor;
    private Typeface typeface;

    private static LockTheme instance = new LockTheme();

    private LockTheme() {
        // Most defaults are resource IDs from R.color and R.style; icon and fallback use the ARGB
        // value Color.WHITE.
        primaryTextColor = R.color.Black;
        hintColor = R.color.hint_color;
        actionBarColor = R.color.actionbar_blue;
        backgroundColor = R.color.White;
        contentTextColor = R.color.White;
        themeStyle = R.style.blueTheme;
        toolbarColor = R.color.actionbar_blue;
        statusBarColor = R.color.statusbar_blue;
        accentColor = R.color.primaryColor;
        errorColor = R.color.Red;
        buttonColor = R.color.primaryColor;
        iconColor = Color.WHITE;
        fallbackColor = Color.WHITE;
        config = null;
        typeface = null;
    }

    public static LockTheme getInstance() {
        return instance;
    }

    int getFallbackColor() {
        // Nothing is cached; the config value is returned as it is, even 0.
        return config != null ? config.getFallbackColor() : fallbackColor;
    }

    int getIconColor() {
        // A config value of 0 counts as unset and keeps the current field; a non-zero value is
        // copied in and kept. The button, accent and error getters follow the same rule.
        if (config != null && config.getIconColor() != 0) {
            iconColor = config.getIconColor();
        }
        return iconColor;
    }

    int getButtonColor() {
        if (config != null && config.getButtonColor() != 0) {
            buttonColor = config.getButtonColor();
        }
        return buttonColor;
    }

    int getAccentColor() {
        if (config != null && config.getAccentColor() != 0) {
            accentColor = config.getAccentColor();
        }
        return accentColor;
    }

    int getErrorColor() {
        if (config != null && config.getErrorColor() != 0) {
            errorColor = config.getErrorColor();
        }
        return errorColor;
    }

    public int getHintColor() {
        // Unlike the accent getter, any config value, 0 included, overrides and is stored.
        if (config != null) {
            hintColor = config.getHintColor();
        }
        return hintColor;
    }

    int getCustomThemeResource() {
        // -1 is the "no custom theme" value, returned too when no config is set.
        if (config != null && config.getCustomThemeResource() != -1) {
            return config.getCustomThemeResource();
        }
        return -1;
    }

    public int getToolbarColor() {
        if (config != null) {
            toolbarColor = config.getToolbarColor();
        }
        return toolbarColor;
    }

    public int getStatusBarColor() {
        if (config != null) {
            statusBarColor = config.getStatusBarColor();
        }
        return statusBarColor;
    }

    public int getBackgroundColor() {
        if (config != null) {
            backgroundColor = config.getBackgroundColor();
        }
        return backgroundColor;
    }

    public int getContentTextColor() {
        if (config != null) {
            contentTextColor = config.getContentTextColor();
        }
        return contentTextColor;
    }

    public int getPrimaryTextColor() {
        if (config != null) {
            primaryTextColor = config.getPrimaryTextColor();
        }
        return primaryTextColor;
    }

    Typeface getTypeface() {
        if (config != null && config.getTypeface() != null) {
            typeface = config.getTypeface();
        }
        // Null when neither the config nor an earlier call supplied a typeface.
        return typeface;
    }

    public int getActionBarColor() {
        if (config != null) {
            actionBarColor = config.getActionBarColor();
        }
        return actionBarColor;
    }

    public int getThemeStyle() {
        if (config != null) {
            themeStyle = config.getThemeStyle();
        }
        return themeStyle;
    }

    int getDialogButtonColor() {
        return getButtonColor();
    }

    int getSecondaryTextColor() {
        // Falls back to the hintColor field, which holds whatever getHintColor last stored.
        return config != null ? config.getSecondaryTextColor() : hintColor;
    }

    int getSnackbarActionColor() {
        // Example: highlight 0 falls through to getAccentColor, which itself uses the default when
        // the config accent is 0.
        if (config != null && config.getHighlightColor() != 0) {
            return config.getHighlightColor();
        }
        return getAccentColor();
    }

    int getCardColor() {
        // Without a config, returns the backgroundColor field as last stored by
        // getBackgroundColor.
        return config != null ? config.getItemBackgroundColor() : backgroundColor;
    }

    int getThemeResId() {
        return getThemeStyle();
    }

    int getToolbarBackground() {
        return getToolbarColor();
    }

    int getToolbarIconColor() {
        return getIconColor();
    }

    int getToolbarTitleColor() {
        return getContentTextColor();
    }

    public void setConfig(AppLockConfig config) {
        // Passing null afterward affects only the getters that do not cache; fields already copied
        // from the old config keep those values.
        this.config = config;
    }
}
