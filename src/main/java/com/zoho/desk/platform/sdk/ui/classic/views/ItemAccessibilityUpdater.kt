/*
 * Binds view data onto a ScrollStateView. Each call hands styling to applyItemStyle with a
 * ScrollViewDataListener built from the same data, item, binding state and view. It then applies
 * accessibility from the data's accessibility value, the app-level accessibility configuration for
 * appId and whether the item has a tap action.
 */
package com.zoho.desk.platform.sdk.ui.classic.views

import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.ZPlatformSDK
import com.zoho.desk.platform.sdk.ui.classic.ComponentBindingState
import com.zoho.desk.platform.sdk.ui.classic.applyAccessibility
import com.zoho.desk.platform.sdk.ui.classic.applyItemStyle
import com.zoho.desk.platform.sdk.ui.classic.customviews.ScrollStateView
import com.zoho.desk.platform.sdk.ui.classic.hasTapAction

class ItemAccessibilityUpdater(
    private val customView: ScrollStateView,
    private val item: ZPlatformUIProto.ZPItem,
    private val componentListener: ComponentBindingState
) : (ZPlatformViewData?) -> Unit {
    override fun invoke(data: ZPlatformViewData?) {
        val customView = customView
        val item = item
        val componentListener = componentListener
        item.applyItemStyle(componentListener, data, ScrollViewDataListener(data, item, componentListener, customView))
        // With null data a null accessibility value is passed, but the configuration and tap flag
        // still apply.
        val hasTap = item.hasTapAction()
        customView.applyAccessibility(data?.accessibilityValue,
            ZPlatformSDK.getConfiguration(componentListener.appDataProvider.appId)
                .accessibility,
            hasTap
        )
    }
}
