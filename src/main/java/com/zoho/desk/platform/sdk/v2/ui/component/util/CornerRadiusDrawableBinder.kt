/*
 * Paints a ComponentGradientDrawable with the style's resolved background color and one uniform
 * corner radius, which comes from a separately passed radius rather than from the style's own.
 */
package com.zoho.desk.platform.sdk.v2.ui.component.util

import android.view.View
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.provider.ThemeColorPalettes
import com.zoho.desk.platform.sdk.ui.util.toPixels
import com.zoho.desk.platform.sdk.v2.ui.component.imageView.ComponentGradientDrawable

class CornerRadiusDrawableBinder(
    private val view: View,
    private val cornerRadius: ZPlatformUIProto.ZPItemStyle.ZPItemCornerRadius,
    private val style: ZPlatformUIProto.ZPItemStyle,
    private val colorProvider: ThemeColorPalettes?,
    private val dataColor: Int?
) : (ComponentGradientDrawable) -> Unit {

    override fun invoke(drawable: ComponentGradientDrawable) {

        colorProvider?.resolveColor(style.bgColorId, dataColor)
            ?.let { drawable.setColor(it.toInt()) }

        // Only the all value is read and converted to pixels for the view's context, so per-corner
        // values have no effect here.
        drawable.setCornerRadius(
            cornerRadius.all.value.toPixels(view.context)
        )
    }
}
