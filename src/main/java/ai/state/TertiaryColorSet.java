/*
 * Subclass of OrangeDarkColors that overrides four color roles: primary, secondary and tertiary
 * all return ThemeColors.getTealColor(), while background comes from ColorKt.Color applied to a
 * fixed literal.
 */
package ai.state;

import theme.flux.OrangeDarkColors;

import x1.ColorKt;

public final class TertiaryColorSet extends OrangeDarkColors {

    @Override
    public long getSecondary() {
        return ThemeColors.getTealColor();
    }

    @Override
    public long getBackground() {
        return ColorKt.Color(0xFF2F2316L);
    }

    @Override
    public long getTertiary() {
        return ThemeColors.getTealColor();
    }

    @Override
    public long getPrimary() {
        return ThemeColors.getTealColor();
    }
}
