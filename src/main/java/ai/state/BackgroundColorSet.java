/*
 * Subclass of RedDarkColors that overrides four color roles: primary, secondary and tertiary all
 * return ThemeColors.getSandColor(), while background comes from ColorKt.Color applied to a fixed
 * literal.
 */
package ai.state;

import theme.flux.RedDarkColors;

import x1.ColorKt;

public final class BackgroundColorSet extends RedDarkColors {

    @Override
    public long getSecondary() {
        return ThemeColors.getSandColor();
    }

    @Override
    public long getBackground() {
        return ColorKt.Color(0xFF2F1D1CL);
    }

    @Override
    public long getTertiary() {
        return ThemeColors.getSandColor();
    }

    @Override
    public long getPrimary() {
        return ThemeColors.getSandColor();
    }
}
