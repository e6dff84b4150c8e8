/*
 * Styles a Material text field. A border style turns the layout into an outlined box with stroke
 * width, corner radii and stroke color, then hint color, input text style and cursor color follow.
 * Colors are resolved against the theme palette, with the view data's color as the last argument.
 */
package com.zoho.desk.platform.sdk.ui.classic.views

import android.content.res.ColorStateList
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.ui.classic.ComponentBindingState
import com.zoho.desk.platform.sdk.ui.classic.applyTextStyle
import com.zoho.desk.platform.sdk.ui.classic.setCursorColor
import com.zoho.desk.platform.sdk.ui.theme.ThemeColorResolver
import com.zoho.desk.platform.sdk.ui.util.DimensionUtils

class TextInputStyleCallback(
    private val editText: TextInputEditText,
    private val layout: TextInputLayout,
    private val viewData: ZPlatformViewData?,
    private val item: ZPlatformUIProto.ZPItem,
    private val componentListener: ComponentBindingState
) : (ZPlatformUIProto.ZPItemStyle) -> Unit {
    override fun invoke(style: ZPlatformUIProto.ZPItemStyle) {
        val dataColor = DimensionUtils.optionalInt(viewData?.dataColor)
        // This is null when appDataProvider is null, and the null palette is still passed to each
        // resolve call.
        val palette = componentListener.appDataProvider?.themeColorPalettes

        // BorderStyle → outline box mode with stroke color and width
        style.borderStyle?.let { border: ZPlatformUIProto.ZPBorderStyle ->
            val px = DimensionUtils.toPixels(border.borderWidth)?.toFloat()
            // The outline box is used only when the border width converts to pixels. A null result
            // also skips the corner radius and the stroke color.
            if (px != null) {
                layout.boxBackgroundMode = TextInputLayout.BOX_BACKGROUND_OUTLINE
                // toInt truncates, so a converted width of 2.75 gives a 2 px stroke.
                layout.setBoxStrokeWidth(px.toInt())
                // The focused width matches the normal width, so the stroke keeps its thickness on
                // focus.
                layout.setBoxStrokeWidthFocused(px.toInt())

                // Set corner radius from the style's cornerRadius object
                val cornerValue = DimensionUtils.toPixels(style.cornerRadius.all.value)?.toFloat() ?: style.cornerRadius.all.value
                // All four corners get cornerRadius.all. If that value doesn't convert to pixels,
                // it is used as is.
                layout.setBoxCornerRadii(cornerValue, cornerValue, cornerValue, cornerValue)

                // If the border color id doesn't resolve, the layout keeps its current stroke
                // colors.
                ThemeColorResolver.resolve(border.borderColorId, palette, dataColor)?.let { borderColor ->
                    layout.setBoxStrokeColorStateList(
                        ColorStateList(
                            arrayOf(
                                intArrayOf(-android.R.attr.state_enabled, android.R.attr.state_enabled),
                                intArrayOf()
                            ),
                            intArrayOf(borderColor, borderColor, borderColor)
                        )
                    )
                }

            }
        }

        // Hint text color from TextStyle.textColorId
        ThemeColorResolver.resolve(style.textStyle?.textColorId, palette, dataColor)?.let {
            // Only the default hint color is set, and only when the text color id resolves.
            layout.setDefaultHintTextColor(ColorStateList.valueOf(it))
        }

        // Input text style
        editText.applyTextStyle(componentListener, style.textStyle, DimensionUtils.optionalInt(viewData?.dataColor))

        // Cursor tint from the style itself
        ThemeColorResolver.resolve(style.tintColorId, palette, DimensionUtils.optionalInt(viewData?.dataColor))?.let {
            // The cursor uses tintColorId, not the text color. It is left alone if that id doesn't
            // resolve.
            editText.setCursorColor(it)
        }

        // Apply text style
        editText.applyTextStyle(componentListener, style.textStyle, DimensionUtils.optionalInt(viewData?.dataColor))
    }
}
