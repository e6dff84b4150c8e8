/*
 * Callback that applies emitted accessibility data to a tab view. Unlike the list variant, it
 * takes the component listener as a separate constructor argument. Each call looks up the SDK
 * configuration for that listener's app id and passes enableHapticFeedback.
 */
package com.zoho.desk.platform.sdk.v2.ui.component

import com.zoho.desk.platform.binder.core.data.ZPDataItem
import com.zoho.desk.platform.sdk.ZPlatformSDK
import com.zoho.desk.platform.sdk.v2.ui.component.tabview.TabViewComponent
import com.zoho.desk.platform.sdk.v2.ui.component.util.ComponentListener
import com.zoho.desk.platform.sdk.v2.ui.util.applyAccessibility

class TabViewAccessibilityBinder(
    private val tabView: TabViewComponent,
    private val componentListener: ComponentListener
) : (ZPDataItem.ZPAccessibility) -> Unit {

    override fun invoke(zpAccessibility: ZPDataItem.ZPAccessibility) {
        tabView.applyAccessibility(zpAccessibility,
            ZPlatformSDK.getConfiguration(
                componentListener.appDataProvider.appId
            ).accessibility.enableHapticFeedback
        )
    }
}
