/*
 * Applies a resolved item style to one child view through applyItemViewStyle. The parent group,
 * item, binding state and data are fixed at construction. LayoutItemBinder creates a new one for
 * every bind, holding that bind's data.
 */
package com.zoho.desk.platform.sdk.ui.classic.views

import android.view.View
import android.view.ViewGroup
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.ui.classic.ComponentBindingState
import com.zoho.desk.platform.sdk.ui.classic.applyItemViewStyle

class ItemStyleUpdater(
    private val view: View,
    private val parent: ViewGroup,
    private val data: ZPlatformViewData?,
    private val item: ZPlatformUIProto.ZPItem,
    private val componentListener: ComponentBindingState
) : (ZPlatformUIProto.ZPItemStyle) -> Unit {
    override fun invoke(style: ZPlatformUIProto.ZPItemStyle) {
        view.applyItemViewStyle(parent, item, componentListener, style, data)
    }
}
