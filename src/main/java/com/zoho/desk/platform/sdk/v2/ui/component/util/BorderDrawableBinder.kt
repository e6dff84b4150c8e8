/*
 * Configures a ComponentGradientDrawable when called: it resolves the item's background and border
 * colors through the theme palette with the optional data color, then applies a uniform corner
 * radius and a solid stroke.
 */
package com.zoho.desk.platform.sdk.v2.ui.component.util

import android.view.View
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.provider.ThemeColorPalettes
import com.zoho.desk.platform.sdk.ui.util.toPixels
import com.zoho.desk.platform.sdk.v2.ui.component.imageView.ComponentGradientDrawable

class BorderDrawableBinder(
    private val borderWidth: Float,
    private val view: View,
    private val borderStyle: ZPlatformUIProto.ZPBorderStyle,
    private val style: ZPlatformUIProto.ZPItemStyle,
    private val colorProvider: ThemeColorPalettes?,
    private val dataColor: Int?
) : (ComponentGradientDrawable) -> Unit {

    override fun invoke(drawable: ComponentGradientDrawable) {

        // The fill is left unchanged when there is no palette or the color id resolves to null,
        // but the corner radius below is applied either way.
        colorProvider?.resolveColor(style.bgColorId, dataColor)
            ?.let { drawable.setColor(it.toInt()) }

        drawable.setCornerRadius(
            style.cornerRadius.all.value.toPixels(view.context)
        )

        colorProvider?.resolveColor(borderStyle.borderColorId, dataColor)
            ?.let {
                // The width is truncated rather than rounded, so 1.9 gives a 1-unit stroke, and no
                // stroke is set if the border color cannot be resolved.
                drawable.setStroke(
                    borderWidth.toInt(),
                    it.toInt()
                )
            }
    }
}
