/*
 * Fills a ComponentGradientDrawable with one fixed color, so the color can be passed as a
 * drawable-styling function.
 */
package com.zoho.desk.platform.sdk.v2.ui.component.util

import com.zoho.desk.platform.sdk.v2.ui.component.imageView.ComponentGradientDrawable

class ColorApplier(
    private val color : Int
) : Function1<ComponentGradientDrawable, Unit> {
    override fun invoke(drawable: ComponentGradientDrawable) {
        drawable.setColor(color)
    }
}
