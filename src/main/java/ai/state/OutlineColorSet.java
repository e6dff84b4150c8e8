/*
 * Subclass of RedLightColors that overrides four color roles: primary, secondary and tertiary all
 * return ThemeColors.getRedToolbar(), while background comes from ColorKt.Color applied to a fixed
 * literal.
 */
package ai.state;

import theme.flux.RedLightColors;

import x1.ColorKt;

public final class OutlineColorSet extends RedLightColors {

    @Override
    public long getSecondary() {
        return ThemeColors.getRedToolbar();
    }

    @Override
    public long getBackground() {
        return ColorKt.Color(0xFFFDEEEEL);
    }

    @Override
    public long getTertiary() {
        return ThemeColors.getRedToolbar();
    }

    @Override
    public long getPrimary() {
        return ThemeColors.getRedToolbar();
    }
}
