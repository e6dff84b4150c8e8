package theme;

import android.content.res.ColorStateList;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.locale2.ThemeHelper;

/**
 * Gives a floating action button the current theme's accent colour as its background.
 */
public final class FabStyler {

    private FabStyler() {
    }

    public static void apply(FloatingActionButton fab) {
        fab.setBackgroundTintList(ColorStateList.valueOf(ThemeHelper.getAccentColor()));
    }
}
