/*
 * Holds four immutable corner radii, starting top-left and going clockwise, with value-based
 * equality that treats positive and negative zero as the same. The one-argument constructor copies
 * a single radius to all four corners.
 */
package com.zoho.desk.platform.sdk.ui.animation;

public final class CornerRadii {
    public final float topLeft;
    public final float topRight;
    public final float bottomRight;
    public final float bottomLeft;

    public CornerRadii(float radius) {
        this(radius, radius, radius, radius);
    }

    public CornerRadii(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        this.topLeft = topLeft;
        this.topRight = topRight;
        this.bottomRight = bottomRight;
        this.bottomLeft = bottomLeft;
    }

    /**
     * Uses float ==, so a corner of -0f still counts as zero.
     */
    public final boolean isZero() {
        return topLeft == 0f && topRight == 0f && bottomRight == 0f && bottomLeft == 0f;
    }

    @Override
    public final boolean equals(Object other) {
        CornerRadii that;
        if(other instanceof CornerRadii) {
            that = (CornerRadii) other;
        } else {
            that = null;
        }
        if(that != null && topLeft == that.topLeft && topRight == that.topRight && bottomLeft == that.bottomLeft && bottomRight == that.bottomRight) {
            return true;
        }

        return false;
    }

    @Override
    public final int hashCode() {
        return ((bits(topLeft) * 31 + bits(topRight)) * 31 + bits(bottomRight)) * 31 + bits(bottomLeft);
    }

    /**
     * Folds both zero signs to 0 because equals compares with ==, where -0f equals 0f but
     * floatToIntBits gives them different bits; without this, equal objects could hash
     * differently.
     */
    private static int bits(float value) {
        return value == 0f ? 0 : Float.floatToIntBits(value);
    }

    @Override
    public final String toString() {
        return "ZPlatformCornerRadii(topLeft=" + topLeft + ", topRight=" + topRight + ", bottomRight=" + bottomRight + ", bottomLeft=" + bottomLeft + ")";
    }
}
