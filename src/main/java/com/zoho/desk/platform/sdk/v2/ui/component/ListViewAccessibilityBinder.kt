/*
 * Callback that applies emitted accessibility data to a list view. On each call it looks up the
 * SDK configuration for the app id from the list view's own component listener, then passes that
 * configuration's enableHapticFeedback flag along.
 */
package com.zoho.desk.platform.sdk.v2.ui.component

import com.zoho.desk.platform.binder.core.data.ZPDataItem
import com.zoho.desk.platform.sdk.ZPlatformSDK
import com.zoho.desk.platform.sdk.v2.ui.component.listview.ListViewComponent
import com.zoho.desk.platform.sdk.v2.ui.util.applyAccessibility

class ListViewAccessibilityBinder(
    private val listView: ListViewComponent
) : (ZPDataItem.ZPAccessibility) -> Unit {

    override fun invoke(zpAccessibility: ZPDataItem.ZPAccessibility) {
        listView.applyAccessibility(zpAccessibility,
            ZPlatformSDK.getConfiguration(
                listView.componentListener.appDataProvider.appId
            ).accessibility.enableHapticFeedback
        )
    }
}
