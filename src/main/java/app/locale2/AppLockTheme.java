/*
 * Supplies the lock screen's colors, typeface and theme style to the lock library's config. Theme
 * colors come from ThemeHelper's static values, surface and text colors are resolved from color
 * resources with ContextCompat, and the error color is a fixed literal.
 */
package app.locale2;

import android.graphics.Color;
import android.graphics.Typeface;

import androidx.core.content.ContextCompat;

import com.zoho.applock.AppLockConfig;
import com.zoho.support.R;
import com.zoho.support.util.AppConstants;
import com.zoho.evvevel.resources.FontManager;

public class AppLockTheme extends AppLockConfig {
    @Override
    public int getStatusBarColor() {
        return ThemeHelper.primaryDarkColor;
    }

    @Override
    public int getAccentColor() {
        // Accent goes through ThemeHelper.getAccentColor(), while the highlight and icon colors
        // read the accentColor field directly.
        return ThemeHelper.getAccentColor();
    }

    @Override
    public int getHighlightColor() {
        return ThemeHelper.accentColor;
    }

    @Override
    public int getErrorColor() {
        return Color.parseColor("#C21807");
    }

    @Override
    public int getSecondaryTextColor() {
        // Resolved against the current activity, so the color follows that activity's resources
        // and theme rather than the application's.
        return ContextCompat.getColor(AppConstants.instance.getCurrentActivity(), R.color.settings_secondary_text_color);
    }

    @Override
    public int getToolbarColor() {
        return ThemeHelper.primaryColor;
    }

    @Override
    public int getWhiteColor() {
        // Unlike the other resource colors, white is resolved against AppConstants.instance
        // instead of the current activity.
        return ContextCompat.getColor(AppConstants.instance, R.color.white);
    }

    @Override
    public int getBackgroundColor() {
        return ContextCompat.getColor(AppConstants.instance.getCurrentActivity(), R.color.settings_root_bg_color);
    }

    @Override
    public int getItemBackgroundColor() {
        return ContextCompat.getColor(AppConstants.instance.getCurrentActivity(), R.color.settings_item_background);
    }

    @Override
    public int getPrimaryTextColor() {
        return ContextCompat.getColor(AppConstants.instance.getCurrentActivity(), R.color.primary_text_color);
    }

    @Override
    public Typeface getTypeface() {
        return FontManager.b(FontManager.Font.REGULAR);
    }

    @Override
    public int getIconColor() {
        return ThemeHelper.accentColor;
    }

    @Override
    public int getThemeStyleRes() {
        return ThemeHelper.themeStyleRes;
    }
}
