/*
 * Extends GradientDrawable to remember the last colour and corner radii set on it, so they can be
 * read back through bgColor and getCornerRadii.
 */
package com.zoho.desk.image

import android.graphics.drawable.GradientDrawable

class ZDGradientDrawable: GradientDrawable {

    constructor() : super() {
    }

    constructor(
        orientation: Orientation,
        colors: IntArray
    ) : super(orientation, colors) {
    }

    /**
     * Eight values, one x/y pair per corner; setCornerRadius fills all eight with one radius, so
     * 4f gives eight 4f entries.
     */
    private var localCornerRadii: FloatArray = FloatArray(8){0.0f}
    var bgColor: Int = 0
    private var localCornerRadius: Float = 0.0f

    override fun getCornerRadii(): FloatArray {
        return localCornerRadii
    }

    override fun getCornerRadius(): Float {
        return super.getCornerRadius()
    }

    override fun setColor(argb: Int) {
        bgColor = argb
        super.setColor(argb)
    }

    override fun setCornerRadii(radii: FloatArray?) {
        // A null array keeps the previously stored radii but is still passed to the parent.
        if (radii != null) {
            localCornerRadii = radii
        }
        super.setCornerRadii(radii)
    }

    override fun setCornerRadius(radius: Float) {
        val radiiarray = FloatArray(8)
        radiiarray[0] = radius
        radiiarray[1] = radius
        radiiarray[2] = radius
        radiiarray[3] = radius
        radiiarray[4] = radius
        radiiarray[5] = radius
        radiiarray[6] = radius
        radiiarray[7] = radius

        localCornerRadii = radiiarray
        localCornerRadius = radius
        super.setCornerRadius(radius)
    }
}
