/*
 * Styles a group container: background with defaults, shadow, tap ripple and visibility from the
 * observable data. It then hands the style to a caller-supplied callback.
 */
package com.zoho.desk.platform.sdk.v2.ui.component.util

import android.view.ViewGroup
import com.zoho.desk.platform.proto.ZPlatformUIProto.ZPItem
import com.zoho.desk.platform.proto.ZPlatformUIProto.ZPItemStyle
import com.zoho.desk.platform.sdk.data.ObservableDataItem

internal class GroupStyleApplier(
    private val container: ViewGroup,
    private val item: ZPItem,
    private val itemData: ObservableDataItem,
    private val componentListener: ComponentListener,
    private val onStyleApplied: (ZPItemStyle) -> Unit
) : (ZPItemStyle) -> Unit {

    override fun invoke(style: ZPItemStyle) {
        applyItemStyleWithDefaults(
            container, componentListener, style, itemData.dataColor
        )
        applyShadow(container, style.shadowStyle, item.itemSizeAttribute)
        applyRippleIfTappable(container, item.actionsList)
        container.setVisibleUnlessInvisible(itemData.isVisible)
        // Runs last, so the callback sees the container already fully styled and shown or hidden.
        onStyleApplied.invoke(style)
    }
}
