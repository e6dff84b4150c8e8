/*
 * Subclass of GreenDarkColors that overrides four color roles: primary, secondary and tertiary all
 * return ThemeColors.getSlateColor(), while background comes from ColorKt.Color applied to a fixed
 * literal.
 */
package ai.state;

import theme.flux.GreenDarkColors;

import x1.ColorKt;

public final class SecondaryColorSet extends GreenDarkColors {

    @Override
    public long getSecondary() {
        return ThemeColors.getSlateColor();
    }

    @Override
    public long getBackground() {
        return ColorKt.Color(0xFF102A22L);
    }

    @Override
    public long getTertiary() {
        return ThemeColors.getSlateColor();
    }

    @Override
    public long getPrimary() {
        return ThemeColors.getSlateColor();
    }
}
