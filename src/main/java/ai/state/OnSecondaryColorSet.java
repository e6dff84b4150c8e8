/*
 * Subclass of GreenLightColors that overrides four color roles: primary, secondary and tertiary
 * all return ThemeColors.getGreenToolbar(), while background comes from ColorKt.Color applied to a
 * fixed literal.
 */
package ai.state;

import theme.flux.GreenLightColors;

import x1.ColorKt;

public final class OnSecondaryColorSet extends GreenLightColors {

    @Override
    public long getSecondary() {
        return ThemeColors.getGreenToolbar();
    }

    @Override
    public long getBackground() {
        return ColorKt.Color(0xFFEBF5EFL);
    }

    @Override
    public long getTertiary() {
        return ThemeColors.getGreenToolbar();
    }

    @Override
    public long getPrimary() {
        return ThemeColors.getGreenToolbar();
    }
}
