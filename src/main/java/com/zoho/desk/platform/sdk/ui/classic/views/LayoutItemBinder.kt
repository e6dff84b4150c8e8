/*
 * Binds view data onto a LinearLayout and its child view. Each call hands applyItemStyle a new
 * ItemStyleUpdater that styles the child with the layout as its parent. Accessibility is then
 * applied to the layout, not the child, from the data, the app-level accessibility configuration
 * for appId and the item's tap action.
 */
package com.zoho.desk.platform.sdk.ui.classic.views

import android.view.View
import android.widget.LinearLayout
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.ZPlatformSDK
import com.zoho.desk.platform.sdk.ui.classic.ComponentBindingState
import com.zoho.desk.platform.sdk.ui.classic.applyAccessibility
import com.zoho.desk.platform.sdk.ui.classic.applyItemStyle
import com.zoho.desk.platform.sdk.ui.classic.hasTapAction

class LayoutItemBinder(
    private val layout: LinearLayout,
    private val item: ZPlatformUIProto.ZPItem,
    private val componentListener: ComponentBindingState,
    private val child: View
) : (ZPlatformViewData?) -> Unit {
    override fun invoke(data: ZPlatformViewData?) {
        val layout = layout
        val item = item
        val componentListener = componentListener
        val child = child
        // A fresh updater per call ties the style to this call's data rather than an earlier one.
        item.applyItemStyle(componentListener,
            data,
            ItemStyleUpdater(child, layout, data, item, componentListener)
        )
        val hasTap = item.hasTapAction()
        layout.applyAccessibility(data?.accessibilityValue,
            ZPlatformSDK.getConfiguration(componentListener.appDataProvider.appId)
                .accessibility,
            hasTap
        )
    }
}
