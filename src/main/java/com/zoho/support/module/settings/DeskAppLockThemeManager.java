package com.zoho.support.module.settings;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Typeface;

import com.zoho.applock.AppLockThemeManager;
import com.zoho.support.R;

/**
 * Supplies the app-lock screens with colors taken from the app theme through ThemeUtil, plus fixed
 * colors for errors, hints, backgrounds and text. Primary and default label colors share one theme
 * color, and both accent getters return the same colorAccent value. No typeface is supplied.
 */
public class DeskAppLockThemeManager implements AppLockThemeManager {
    @Override
    public int getPrimaryColor() {
        return ThemeUtil.getThemeColor();
    }

    @Override
    public int getThemeAccentColor() {
        return ThemeUtil.getThemeColor(R.attr.colorAccent);
    }

    @Override
    public int getAccentColor() {
        return ThemeUtil.getThemeColor(R.attr.colorAccent);
    }

    @Override
    public int getThemeId() {
        // Reads the theme id held in ThemeUtil when called, so a later theme change is picked up
        // on the next call.
        return ThemeUtil.themeId;
    }

    @Override
    public int getDefaultLabelColor() {
        return ThemeUtil.getThemeColor();
    }

    @Override
    @SuppressLint("ResourceAsColor")
    public int getErrorLabelColor() {
        return Color.parseColor("#C21807");
    }

    @Override
    public int getHintTextColor() {
        return Color.GRAY;
    }

    @Override
    public int getSettingsBackground() {
        return Color.WHITE;
    }

    @Override
    public int getSettingsCellBackground() {
        return Color.WHITE;
    }

    @Override
    public int getTextColor() {
        return Color.BLACK;
    }

    @Override
    public Typeface getTextTypeface() {
        // Returns null instead of a typeface.
        return null;
    }
}
