/*
 * Fills a ComponentGradientDrawable with the style's resolved background color and gives each
 * corner its own radius, taken from the style's per-corner values in pixels.
 */
package com.zoho.desk.platform.sdk.v2.ui.component.util

import android.view.View
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.provider.ThemeColorPalettes
import com.zoho.desk.platform.sdk.ui.util.toPixels
import com.zoho.desk.platform.sdk.v2.ui.component.imageView.ComponentGradientDrawable

class CornersRadiiBinder(
    private val view: View,
    private val style: ZPlatformUIProto.ZPItemStyle,
    private val colorProvider: ThemeColorPalettes?,
    private val dataColor: Int?
) : (ComponentGradientDrawable) -> Unit {

    override fun invoke(drawable: ComponentGradientDrawable) {

        // No fill is set when the palette is absent or the id resolves to null, so the drawable
        // keeps its existing color.
        colorProvider?.resolveColor(style.bgColorId, dataColor)?.let { color ->
            drawable.setColor(color.toInt())
        }

        // Each radius is used for both x and y, so every corner is a circular arc; for example,
        // topLeft 8 with the rest 0 rounds only the top-left corner.
        val topLeft = style.cornerRadius.topLeft.value.toPixels(view.context)
        val topRight = style.cornerRadius.topRight.value.toPixels(view.context)
        val bottomLeft = style.cornerRadius.bottomLeft.value.toPixels(view.context)
        val bottomRight = style.cornerRadius.bottomRight.value.toPixels(view.context)

        // Radii pairs (x, y) in clockwise order starting at the top-left corner
        drawable.setCornerRadii(
            floatArrayOf(
                topLeft, topLeft,
                topRight, topRight,
                bottomRight, bottomRight,
                bottomLeft, bottomLeft
            )
        )
    }
}
