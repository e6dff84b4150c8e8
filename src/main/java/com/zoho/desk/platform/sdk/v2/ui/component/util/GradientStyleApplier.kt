/*
 * Applies a gradient to a ComponentGradientDrawable: it sets the given colors, then picks the
 * orientation from the gradient style.
 */
package com.zoho.desk.platform.sdk.v2.ui.component.util

import android.graphics.drawable.GradientDrawable
import com.zoho.desk.platform.proto.ZPlatformUIProto.ZPDirection
import com.zoho.desk.platform.proto.ZPlatformUIProto.ZPGradientStyle
import com.zoho.desk.platform.sdk.v2.ui.component.imageView.ComponentGradientDrawable

class GradientStyleApplier(
    private val colors: IntArray,
    private val gradientStyle: ZPGradientStyle
) : Function1<ComponentGradientDrawable, Unit> {
    override fun invoke(drawable: ComponentGradientDrawable) {
        drawable.setColors(colors)
        // Only vertical maps to top-to-bottom; every other direction runs left to right.
        drawable.orientation =
            if (gradientStyle.direction == ZPDirection.vertical)
                GradientDrawable.Orientation.TOP_BOTTOM
            else GradientDrawable.Orientation.LEFT_RIGHT
    }
}
