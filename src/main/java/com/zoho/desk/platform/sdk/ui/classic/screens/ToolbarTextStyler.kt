/*
 * Styles the first TextView among the toolbar's direct children with the item, listener and view
 * data held since construction. ToolbarItemBinder uses it for the title item after setting the
 * title text.
 */
package com.zoho.desk.platform.sdk.ui.classic.screens

import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.children
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.ui.classic.applyTextItemStyle
import com.zoho.desk.platform.sdk.ui.fragments.ZPlatformUIFragment

/**
 * Styles the toolbar's title view.
 */
internal class ToolbarTextStyler(
    private val toolbar: Toolbar,
    private val item: ZPlatformUIProto.ZPItem,
    private val fragment: ZPlatformUIFragment,
    private val viewData: ZPlatformViewData
) : (ZPlatformUIProto.ZPItemStyle) -> Unit {
    override fun invoke(style: ZPlatformUIProto.ZPItemStyle) {
        val titleView = toolbar.children.firstOrNull { it is TextView }
        // With no TextView child, for example before any title has been set, nothing is styled.
        if (titleView != null) {
            (titleView as TextView).applyTextItemStyle(item, fragment.zPlatformComponentListener, style, viewData)
        }
    }
}
