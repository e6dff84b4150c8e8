/*
 * Styles a text item. It applies text attributes and the generic item style, adds a ripple when
 * the item has tap actions, and sets visibility from the observable data.
 */
package com.zoho.desk.platform.sdk.v2.ui.component.util

import android.widget.TextView
import com.zoho.desk.platform.proto.ZPlatformUIProto.ZPItem
import com.zoho.desk.platform.proto.ZPlatformUIProto.ZPItemStyle
import com.zoho.desk.platform.sdk.data.ObservableDataItem

internal class TextStyleApplier(
    private val textView: TextView,
    private val item: ZPItem,
    private val itemData: ObservableDataItem,
    private val componentListener: ComponentListener
) : (ZPItemStyle) -> Unit {

    override fun invoke(style: ZPItemStyle) {
        // Both calls take the same data colour, so text and background styling resolve against one
        // colour.
        applyTextStyle(
            textView, componentListener, style.textStyle, itemData.dataColor
        )
        applyItemStyle(textView, componentListener, style, itemData.dataColor, false)
        applyRippleIfTappable(textView, item.actionsList)
        textView.setVisibleUnlessInvisible(itemData.isVisible)
    }
}
