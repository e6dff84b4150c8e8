/*
 * Value holder for a resource uid and a packed ARGB color int, compared by both fields, so two
 * entries with equal color but different uid are unequal.
 */
package com.zoho.desk.platform.sdk.data

class ColorValue(val rUid: String, val rgbColor: Int) {

    override fun equals(other: Any?): Boolean {

        if (this === other) return true

        if (other !is ColorValue) return false

        if (rUid != other.rUid) return false

        return rgbColor == other.rgbColor

    }

    override fun hashCode(): Int {
        var result = rUid.hashCode()
        result = 31 * result + rgbColor.hashCode()
        return result
    }

    override fun toString(): String {
        return "ZPlatformColor(rUid=$rUid, rgbColorInt=$rgbColor)"
    }

}
