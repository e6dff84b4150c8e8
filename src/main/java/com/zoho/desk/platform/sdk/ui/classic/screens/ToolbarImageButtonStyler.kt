/*
 * Styles the first ImageButton among the toolbar's direct children, using the item, listener and
 * view data held since construction. ToolbarItemBinder hands it to applyItemStyle for the
 * navigation icon item.
 */
package com.zoho.desk.platform.sdk.ui.classic.screens

import android.widget.ImageButton
import androidx.appcompat.widget.Toolbar
import androidx.core.view.children
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.ui.classic.applyImageStyle
import com.zoho.desk.platform.sdk.ui.fragments.ZPlatformUIFragment

/**
 * Styles the toolbar's image button.
 */
internal class ToolbarImageButtonStyler(
    private val toolbar: Toolbar,
    private val item: ZPlatformUIProto.ZPItem,
    private val fragment: ZPlatformUIFragment,
    private val viewData: ZPlatformViewData
) : (ZPlatformUIProto.ZPItemStyle) -> Unit {
    override fun invoke(style: ZPlatformUIProto.ZPItemStyle) {
        val menuImage = toolbar.children.firstOrNull { it is ImageButton }
        // When the toolbar has no ImageButton child, the style is dropped without error.
        if (menuImage != null) {
            (menuImage as ImageButton).applyImageStyle(item, fragment.zPlatformComponentListener, style, viewData)
        }
    }
}
