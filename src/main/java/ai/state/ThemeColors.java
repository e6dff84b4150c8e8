package ai.state;

import b1.ComposerKt;
import b1.Composer;

import com.zoho.fluxcompose.Theme;

import theme.ThemeManager;

import t.DarkThemeKt;

import x1.Color;
import x1.ColorKt;

/**
 * Holds the per-theme colour constants and two composable lookups that choose among them by dark
 * mode and theme.
 */
public abstract class ThemeColors {

    // Darker shades of the theme colours
    private static final long mintColor = ColorKt.Color(0xFF2862A7L);
    private static final long slateColor = ColorKt.Color(0xFF0A8E64L);
    private static final long sandColor = ColorKt.Color(0xFFA74947L);
    private static final long mauveColor = ColorKt.Color(0xFF9C3C5AL);
    private static final long tealColor = ColorKt.Color(0xFFA66B27L);

    public static final long getMintColor() {
        return mintColor;
    }

    public static final long getSlateColor() {
        return slateColor;
    }

    public static final long getTealColor() {
        return tealColor;
    }

    public static final long getMauveColor() {
        return mauveColor;
    }

    public static final long getSandColor() {
        return sandColor;
    }

    // Toolbar colours per theme
    private static final long blueToolbar = ColorKt.Color(0xFF4A90E2L);
    private static final long greenToolbar = ColorKt.Color(0xFF2F9B5AL);
    private static final long orangeToolbar = ColorKt.Color(0xFFF09125L);
    private static final long pinkToolbar = ColorKt.Color(0xFFE04E7BL);
    private static final long redToolbar = ColorKt.Color(0xFFEF5350L);

    public static final long getBlueToolbar() {
        return blueToolbar;
    }

    public static final long getGreenToolbar() {
        return greenToolbar;
    }

    public static final long getOrangeToolbar() {
        return orangeToolbar;
    }

    public static final long getPinkToolbar() {
        return pinkToolbar;
    }

    public static final long getRedToolbar() {
        return redToolbar;
    }

    /**
     * Toolbar colour for the selected theme; in dark mode a fixed dark colour is used.
     */
    public static final long getToolbarColor(boolean isDark, Composer composer, int $changed, int $default) {
        composer.D(383284634);

        Theme theme = null;
        // Bit 0 of $default is set when the caller omitted isDark. In that case an explicit
        // dark-mode setting wins, and a null setting falls back to the system theme.
        if (($default & 1) != 0) {
            Boolean dark = ThemeManager.INSTANCE.getDarkMode();
            isDark = dark == null ? DarkThemeKt.isSystemInDarkTheme(composer, 0) : dark;
        }

        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(383284634, $changed, -1, "com.zoho.generativeai.view.getToolbarColor (Color.kt:29)");
        }

        long color;

        // Dark mode ignores the chosen theme and always returns toolbarDisabled.
        if (isDark) {
            color = toolbarDisabled;
        } else {
//          If the user has a theme set use the color specified
            theme = ThemeManager.INSTANCE.getComposeTheme();
            switch (theme) {
                case RED:
                    color = redToolbar;
                    break;
                case GREEN:
                    color = greenToolbar;
                    break;
                case ORANGE:
                    color = orangeToolbar;
                    break;
                case PINK:
                    color = pinkToolbar;
                    break;
                case BLUE:
                    color = blueToolbar;
                    break;
                // Any theme not listed here falls back to the green toolbar.
                default:
                    color = greenToolbar;
            }
        }

        // Gated on the same check as traceEventStart so that start and end stay paired.
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        composer.T();

        return color;
    }

    /**
     * Each ripple repeats the RGB of one darker shade with 0x1A in place of the 0xFF alpha byte.
     * For example, greenRipple and slateColor share 0A8E64, and 26/255 gives about 10% opacity.
     */
    private static final long greenRipple = ColorKt.Color(0x1A0A8E64);
    private static final long redRipple = ColorKt.Color(0x1AA74947);
    private static final long pinkRipple = ColorKt.Color(0x1A9C3C5A);
    private static final long orangeRipple = ColorKt.Color(0x1AA66B27);
    private static final long blueRipple = ColorKt.Color(0x1A2862A7);
    private static final long toolbarDisabled = ColorKt.Color(0xFF212121L);

    public static final long getRippleColor(boolean isDark, Composer composer, int $changed, int $default) {
        composer.D(1341322143);

        Theme theme = null;
        // isDark gets the same default rule as in getToolbarColor.
        if (($default & 1) != 0) {
            Boolean dark = ThemeManager.INSTANCE.getDarkMode();
            isDark = dark == null ? DarkThemeKt.isSystemInDarkTheme(composer, 0) : dark;
        }

        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(1341322143, $changed, -1, "com.zoho.generativeai.view.getRippleColor (Color.kt:47)");
        }

        long color;

        // Light mode returns one colour for every theme; only dark mode consults the theme.
        if (!isDark) {
            color = Color.Companion.g();
        } else {
            theme = ThemeManager.INSTANCE.getComposeTheme();
            switch (theme) {
                case GREEN:
                    color = greenRipple;
                    break;
                case RED:
                    color = redRipple;
                    break;
                case ORANGE:
                    color = orangeRipple;
                    break;
                case PINK:
                    color = pinkRipple;
                    break;
                case BLUE:
                    color = blueRipple;
                    break;
                // Unlisted themes fall back to the green ripple, matching the toolbar default.
                default:
                    color = greenRipple;
            }
        }

        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        composer.T();
        return color;
    }
}
