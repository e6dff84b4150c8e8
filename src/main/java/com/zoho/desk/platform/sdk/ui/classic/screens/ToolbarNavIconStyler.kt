/*
 * Styles the first ImageButton among the toolbar's direct children. When the view data is hidden,
 * it also removes the navigation icon. Both steps take the item, fragment and view data given at
 * construction.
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
 * Styles the toolbar's navigation button and clears the navigation icon when the data is hidden.
 */
internal class ToolbarNavIconStyler(
    private val toolbar: Toolbar,
    private val item: ZPlatformUIProto.ZPItem,
    private val fragment: ZPlatformUIFragment,
    private val viewData: ZPlatformViewData
) : (ZPlatformUIProto.ZPItemStyle) -> Unit {
    override fun invoke(style: ZPlatformUIProto.ZPItemStyle) {
        toolbar.children
            .firstOrNull { it is ImageButton }?.let { navImage ->
                (navImage as ImageButton).applyImageStyle(item, fragment.zPlatformComponentListener, style, viewData)
            }
        // This runs whether or not an ImageButton was found, so a hidden entry always loses its
        // navigation icon.
        if (viewData.isHide) {
            toolbar.navigationIcon = null
        }
    }
}
