/*
 * Subclass of BlueLightColors that overrides four color roles: primary, secondary and tertiary all
 * return ThemeColors.getBlueToolbar(), while background comes from ColorKt.Color applied to a
 * fixed literal.
 */
package ai.state;

import theme.flux.BlueLightColors;

import x1.ColorKt;

public final class OnPrimaryColorSet extends BlueLightColors {

    @Override
    public long getSecondary() {
        return ThemeColors.getBlueToolbar();
    }

    @Override
    public long getBackground() {
        return ColorKt.Color(0xFFEDF4FCL);
    }

    @Override
    public long getTertiary() {
        return ThemeColors.getBlueToolbar();
    }

    @Override
    public long getPrimary() {
        return ThemeColors.getBlueToolbar();
    }
}
