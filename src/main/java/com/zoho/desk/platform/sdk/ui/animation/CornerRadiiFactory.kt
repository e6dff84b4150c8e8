package com.zoho.desk.platform.sdk.ui.animation

/**
 * Reads GradientDrawable corner radii (x and y per corner, clockwise from top-left) as one radius
 * per corner, the x value. No radii give null.
 */
internal object CornerRadiiFactory {
    fun create(radii: FloatArray?): CornerRadii? {
        if (radii == null || radii.size < 8) return null
        return CornerRadii(radii[0], radii[2], radii[4], radii[6])
    }
}
