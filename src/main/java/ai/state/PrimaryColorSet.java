/*
 * Subclass of BlueDarkColors that overrides four color roles: primary, secondary and tertiary all
 * return ThemeColors.getMintColor(), while background comes from ColorKt.Color applied to a fixed
 * literal.
 */
package ai.state;

import theme.flux.BlueDarkColors;

import x1.ColorKt;

public final class PrimaryColorSet extends BlueDarkColors {

    @Override
    public long getSecondary() {
        return ThemeColors.getMintColor();
    }

    @Override
    public long getBackground() {
        return ColorKt.Color(0xFF16222FL);
    }

    @Override
    public long getTertiary() {
        return ThemeColors.getMintColor();
    }

    @Override
    public long getPrimary() {
        return ThemeColors.getMintColor();
    }
}
