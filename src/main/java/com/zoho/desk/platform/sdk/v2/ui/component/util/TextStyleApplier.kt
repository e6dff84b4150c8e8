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

    /**
     * Applies text attributes first, then the generic item style, ripple and visibility, all
     * resolved against the item's data colour.
     */
    override fun invoke(style: ZPItemStyle) {
        ViewStyleBinder.applyTextStyle(
            textView, componentListener, style.textStyle, itemData.dataColor
        )
        ViewStyleBinder.applyItemStyle(textView, componentListener, style, itemData.dataColor, false)
        ViewStyleBinder.applyRippleIfTappable(textView, item.actionsList)
        ViewStyleBinder.setVisibleUnlessInvisible(textView, itemData.isVisible)
    }
}
