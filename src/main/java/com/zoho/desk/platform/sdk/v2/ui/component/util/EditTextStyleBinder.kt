/*
 * Styles an EditText from an item style, applying the text and item styles with the data color,
 * the cursor tint, a ripple for tappable actions, the enabled state and the visibility.
 */
package com.zoho.desk.platform.sdk.v2.ui.component.util

import android.widget.EditText
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.data.ObservableDataItem
import com.zoho.desk.platform.sdk.ui.classic.setCursorColor

class EditTextStyleBinder(
    private val editText: EditText,
    private val item: ZPlatformUIProto.ZPItem,
    private val data: ObservableDataItem,
    private val componentListener: ComponentListener
) : (ZPlatformUIProto.ZPItemStyle) -> Unit {

    override fun invoke(style: ZPlatformUIProto.ZPItemStyle) {

        applyTextStyle(
            editText,
            componentListener,
            style.textStyle,
            this.data.dataColor
        )
        applyItemStyle(
            editText,
            componentListener,
            style,
            this.data.dataColor,
            ignoreBorder = false
        )

        // The cursor color comes from tintColorId, and if that resolves to null the cursor keeps
        // its current color.
        componentListener.appDataProvider.themeColorPalettes
            .resolveColor(style.tintColorId, this.data.dataColor)
            ?.let { colorId ->
                editText.setCursorColor(colorId.toInt())
            }
        applyRippleIfTappable(
            editText,
            item.actionsList
        )
        // A non-editable text style disables the whole view, so it stops taking focus and taps as
        // well as typing.
        editText.isEnabled = style.textStyle.isEditable
        editText.setVisibleUnlessInvisible(data.isVisible)

    }
}
