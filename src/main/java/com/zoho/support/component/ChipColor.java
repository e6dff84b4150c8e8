/*
 * Immutable value holding a chip's background, text and close-icon colors as int values. Equality
 * and hashing compare all three fields, so two instances with the same colors match as keys in
 * hash collections.
 */
package com.zoho.support.component;

public final class ChipColor {
    private final int bgColor;
    private final int textColor;
    private final int closeIconColor;

    public ChipColor(
            int bgColor,
            int textColor,
            int closeIconColor
    ) {

        this.bgColor = bgColor;
        this.textColor = textColor;
        this.closeIconColor = closeIconColor;
    }

    public final int getBgColor() {
        return bgColor;
    }

    public final int getCloseIconColor() {
        return closeIconColor;
    }

    public final int getTextColor() {
        return textColor;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ChipColor)) return false;

        ChipColor chipColor = (ChipColor) o;

        if ((bgColor != chipColor.bgColor)) return false;
        if ((textColor != chipColor.textColor)) return false;
        if ((closeIconColor != chipColor.closeIconColor)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = 0;
        // The fields are folded in order with multiplier 31, and Integer.hashCode returns the
        // value itself; colors 1, 2, 3 give ((0*31+1)*31+2)*31+3 = 1026.
        result = 31 * result + Integer.hashCode(bgColor);
        result = 31 * result + Integer.hashCode(textColor);
        result = 31 * result + Integer.hashCode(closeIconColor);
        return result;
    }

    @Override
    public String toString() {
        return "ChipColor(bgColor=" + bgColor + ", textColor=" + textColor + ", closeIconColor=" + closeIconColor +
                ")";
    }
}
