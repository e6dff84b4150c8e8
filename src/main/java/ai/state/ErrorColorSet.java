/*
 * Subclass of PinkLightColors that overrides four color roles: primary, secondary and tertiary all
 * return ThemeColors.getPinkToolbar(), while background comes from ColorKt.Color applied to a
 * fixed literal.
 */
package ai.state;

import theme.flux.PinkLightColors;

import x1.ColorKt;

public final class ErrorColorSet extends PinkLightColors {

    @Override
    public long getSecondary() {
        return ThemeColors.getPinkToolbar();
    }

    @Override
    public long getBackground() {
        return ColorKt.Color(0xFFFCEEF2L);
    }

    @Override
    public long getTertiary() {
        return ThemeColors.getPinkToolbar();
    }

    @Override
    public long getPrimary() {
        return ThemeColors.getPinkToolbar();
    }
}
