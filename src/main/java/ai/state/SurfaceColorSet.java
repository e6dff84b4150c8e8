/*
 * Subclass of PinkDarkColors that overrides four color roles: primary, secondary and tertiary all
 * return ThemeColors.getMauveColor(), while background comes from ColorKt.Color applied to a fixed
 * literal.
 */
package ai.state;

import theme.flux.PinkDarkColors;

import x1.ColorKt;

public final class SurfaceColorSet extends PinkDarkColors {

    @Override
    public long getSecondary() {
        return ThemeColors.getMauveColor();
    }

    @Override
    public long getBackground() {
        return ColorKt.Color(0xFF2D1A20L);
    }

    @Override
    public long getTertiary() {
        return ThemeColors.getMauveColor();
    }

    @Override
    public long getPrimary() {
        return ThemeColors.getMauveColor();
    }
}
