/*
 * Applies a new style to a ListViewComponent, rebuilding every child view when the list layout
 * type changes and otherwise only restyling them.
 */
package com.zoho.desk.platform.sdk.v2.ui.component.listview

import com.zoho.desk.platform.proto.ZPlatformUIProto

class ItemStyleChangeHandler(private val listView: ListViewComponent) : Function1<ZPlatformUIProto.ZPItemStyle, Unit> {
    override fun invoke(style: ZPlatformUIProto.ZPItemStyle) {
        if (listView.itemStyle.listStyle.layoutType != style.listStyle.layoutType) {
            listView.rebuildViews(style)
        } else {
            ListViewComponent.applyListStyle(listView, style)
        }
    }
}
