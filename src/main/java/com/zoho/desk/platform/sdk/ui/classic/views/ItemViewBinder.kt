package com.zoho.desk.platform.sdk.ui.classic.views

import android.view.ViewGroup
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.ZPlatformSDK
import com.zoho.desk.platform.sdk.ui.classic.ComponentBindingState
import com.zoho.desk.platform.sdk.ui.classic.applyAccessibility
import com.zoho.desk.platform.sdk.ui.classic.applyItemStyle
import com.zoho.desk.platform.sdk.ui.classic.hasTapAction

/**
 * Item View Binder for the classic view system.
 *
 * Handles binding for generic group items.
 */
object ItemViewBinder {

    /**
     * Binds item-level style, then applies accessibility from [ZPlatformViewData.getAccessibilityValue]
     * via [applyAccessibility], passing whether [item] has a tap action.
     *
     * @param view The [ViewGroup] to bind
     * @param viewData The [ZPlatformViewData] used for style and accessibility
     * @param item The [ZPlatformUIProto.ZPItem] to bind
     * @param componentListener The [ComponentBindingState] for style and SDK configuration lookups
     */
    fun bindView(
        view: ViewGroup,
        viewData: ZPlatformViewData?,
        item: ZPlatformUIProto.ZPItem,
        componentListener: ComponentBindingState
    ) {
        // The callback carries this view and viewData, so styles applied through it land on this
        // ViewGroup.
        item.applyItemStyle(componentListener, viewData, ItemStyleCallback(view, viewData, item, componentListener))
        val isTappable = item.hasTapAction()
        // A null viewData gives a null accessibility value. The SDK accessibility configuration is
        // looked up from the app context on every bind.
        view.applyAccessibility(viewData?.accessibilityValue, ZPlatformSDK.getConfiguration(componentListener.appDataProvider.appId).accessibility, isTappable)
    }

}
