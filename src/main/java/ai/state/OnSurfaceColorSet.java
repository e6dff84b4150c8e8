/*
 * Subclass of OrangeLightColors that overrides four color roles: primary, secondary and tertiary
 * all return ThemeColors.getOrangeToolbar(), while background comes from ColorKt.Color applied to
 * a fixed literal.
 */
package ai.state;

import theme.flux.OrangeLightColors;

import x1.ColorKt;

public final class OnSurfaceColorSet extends OrangeLightColors {

    @Override
    public long getSecondary() {
        return ThemeColors.getOrangeToolbar();
    }

    @Override
    public long getBackground() {
        return ColorKt.Color(0xFFFEF4EAL);
    }

    @Override
    public long getTertiary() {
        return ThemeColors.getOrangeToolbar();
    }

    @Override
    public long getPrimary() {
        return ThemeColors.getOrangeToolbar();
    }
}
