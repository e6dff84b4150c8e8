/*
 * Process-wide singleton that supplies the theme id, colors and typeface for the app-lock screens.
 * Each getter asks an optional AppLockThemeManager delegate and copies its answer into the
 * matching field before returning it. The fields therefore start as built-in resource identifiers
 * and later hold the last delegate value. The label, error, typeface and dialog-button getters
 * keep the current field when the delegate returns 0 or null.
 */
package com.zoho.applock;

import android.graphics.Typeface;

public class ThemeManager {

    /**
     * Created eagerly when the class loads; getInstance always returns this one object.
     */
    private static ThemeManager theme = new ThemeManager();
    private int themeId;
    /**
     * Reading these public fields bypasses the delegate, so they hold either a default or whatever
     * a getter last copied in.
     */
    public int statusBarColor, textColor, hintColor, settingsBackground, settingsCellBackground, themeAccentColor;
    private int actionbarBlue, defaultLabelColor, errorLabelColor, alertDialogColor;
    private AppLockThemeManager themeManager;
    private Typeface textTypeFace;

    private ThemeManager() {
        themeId = R.style.blueTheme;
        actionbarBlue = R.color.actionbar_blue;
        statusBarColor = R.color.statusbar_blue;
        textColor = R.color.Black;
        hintColor = R.color.hint_color;
        settingsBackground = R.color.White;
        settingsCellBackground = R.color.White;
        themeAccentColor = R.color.actionbar_blue;
        defaultLabelColor = R.color.primaryColor;
        errorLabelColor = R.color.Red;
        alertDialogColor = R.color.primaryColor;
        themeManager = null;
        textTypeFace = null;
    }

    public static ThemeManager getInstance() {

        return theme;

    }

    /**
     * After a null delegate is set, the getters return what they last cached, not the built-in
     * defaults.
     */
    public void setThemeManager(AppLockThemeManager manager) {
        themeManager = manager;
    }

    public int getThemeId() {
        if (themeManager != null) {
            themeId = themeManager.getThemeId();
        }
        return themeId;
    }

    public int getSettingsBackground() {
        if (themeManager != null) {
            settingsBackground = themeManager.getSettingsBackground();
        }
        return settingsBackground;
    }

    public int getThemeAccentColor() {
        if (themeManager != null) {
            themeAccentColor = themeManager.getThemeAccentColor();
        }
        return themeAccentColor;
    }

    public int getSettingsCellBackground() {
        if (themeManager != null) {
            settingsCellBackground = themeManager.getSettingsCellBackground();
        }
        return settingsCellBackground;
    }

    /**
     * The primary color is cached in actionbarBlue, which defaults to R.color.actionbar_blue, as
     * themeAccentColor does.
     */
    public int getPrimaryColor() {
        if (themeManager != null) {
            actionbarBlue = themeManager.getPrimaryColor();
        }
        return actionbarBlue;
    }

    public int getTextColor() {
        if (themeManager != null) {
            textColor = themeManager.getTextColor();
        }
        return textColor;
    }

    public int getHintColor() {
        if (themeManager != null) {
            hintColor = themeManager.getHintTextColor();
        }
        return hintColor;
    }

    /**
     * The secondary color comes from the delegate's getAccentColor and is stored in
     * statusBarColor.
     */
    public int getSecondaryColor() {

        if (themeManager != null) {
            statusBarColor = themeManager.getAccentColor();
        }
        return statusBarColor;
    }

    /**
     * A delegate value of 0 keeps the current field, for example the default R.color.primaryColor.
     */
    int getDefaultLabelColor() {
        if (themeManager != null) {
            if (themeManager.getDefaultLabelColor() != 0) {
                defaultLabelColor = themeManager.getDefaultLabelColor();
            }
        }
        return defaultLabelColor;
    }

    int getErrorLabelColor() {
        if (themeManager != null) {
            if (themeManager.getErrorLabelColor() != 0) {
                errorLabelColor = themeManager.getErrorLabelColor();
            }
        }
        return errorLabelColor;
    }

    Typeface getTextTypeFace() {
        if (themeManager != null) {
            if (themeManager.getTextTypeface() != null) {
                textTypeFace = themeManager.getTextTypeface();
            }
        }
        return textTypeFace;
    }

    /**
     * Reads the delegate's getThemeAccentColor, not the themeAccentColor field, and caches the
     * result separately in alertDialogColor.
     */
    int getAlertDialogButtonColor() {
        if (themeManager != null) {
            if (themeManager.getThemeAccentColor() != 0) {
                alertDialogColor = themeManager.getThemeAccentColor();
            }
        }
        return alertDialogColor;
    }

    /**
     * While a delegate is set, the next getThemeId call overwrites this value.
     */
    void setThemeId(int themeId) {
        this.themeId = themeId;
    }

    void setTextTypeFace(Typeface typeFace){ this.textTypeFace = typeFace; }

}
