package com.zoho.desk.platform.sdk.ui.classic.views

import android.widget.TextView
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.proto.ZPlatformUIProto.ZPItem
import com.zoho.desk.platform.sdk.ZPlatformSDK
import com.zoho.desk.platform.sdk.ui.classic.ComponentBindingState
import com.zoho.desk.platform.sdk.ui.classic.applyAccessibility
import com.zoho.desk.platform.sdk.ui.classic.applyItemStyle
import com.zoho.desk.platform.sdk.ui.classic.hasTapAction

/**
 * Binds a text view with data and item configuration.
 *
 * @receiver The text view to bind
 * @param data The data to bind to the view
 * @param item The item configuration for the view
 * @param componentListener The component binding state
 */
fun TextView.bindText(data: ZPlatformViewData?, item: ZPItem, componentListener: ComponentBindingState) {

    // Styling runs before the text is set, with a listener built from the same view, data, item
    // and binding state.
    item.applyItemStyle(componentListener, data, TextStyleListener(this, data, item, componentListener))

    // A null data leaves the current text as it is; data with no dataValue sets the text to null,
    // which shows as empty.
    data?.let {
        text = it.dataValue?.data
    }

    val isTapActionAvailable = item.hasTapAction()
    applyAccessibility(data?.accessibilityValue,
        ZPlatformSDK.getConfiguration(componentListener.appDataProvider.appId).accessibility,
        isTapActionAvailable)

}
