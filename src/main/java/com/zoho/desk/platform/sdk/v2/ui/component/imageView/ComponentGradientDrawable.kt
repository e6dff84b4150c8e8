package com.zoho.desk.platform.sdk.v2.ui.component.imageView

import android.graphics.drawable.GradientDrawable

/**
 * The background that the SDK draws for an item's style (colour, gradient, corners, border); a
 * view that already has one is updated in place.
 */
class ComponentGradientDrawable : GradientDrawable {

    constructor() : super()

    constructor(orientation: Orientation, colors: IntArray) : super(orientation, colors)
}
