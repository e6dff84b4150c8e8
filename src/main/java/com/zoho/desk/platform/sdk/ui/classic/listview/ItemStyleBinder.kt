/*
 * Applies an item style to the owning list item view by handing the owner's item, its component
 * listener, the given style and the data fixed at construction to applyGroupStyle.
 */
package com.zoho.desk.platform.sdk.ui.classic.listview

import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.ui.classic.applyGroupStyle

internal class ItemStyleBinder(
    private val owner: ListItemView,
    private val data: ZPlatformViewData?
) : Function1<ZPlatformUIProto.ZPItemStyle, Unit> {
    override fun invoke(style: ZPlatformUIProto.ZPItemStyle) {
        owner.applyGroupStyle(owner.item,
            owner.componentListener,
            style,
            data
        )
    }
}
