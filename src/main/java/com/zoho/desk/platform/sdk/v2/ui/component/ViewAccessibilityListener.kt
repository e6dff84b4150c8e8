/*
 * Applies platform accessibility data to any Android View, together with the haptic-feedback flag
 * from the SDK configuration of the component's app.
 */
package com.zoho.desk.platform.sdk.v2.ui.component

import android.view.View
import com.zoho.desk.platform.binder.core.data.ZPDataItem
import com.zoho.desk.platform.sdk.ZPlatformSDK
import com.zoho.desk.platform.sdk.v2.ui.component.util.ComponentListener
import com.zoho.desk.platform.sdk.v2.ui.util.applyAccessibility

class ViewAccessibilityListener(
    private val view: View,
    private val listener: ComponentListener
) : (ZPDataItem.ZPAccessibility) -> Unit {

    override fun invoke(accessibility: ZPDataItem.ZPAccessibility) {
        // This is the same lookup the layout and image variants perform, read afresh on every
        // call.
        view.applyAccessibility(accessibility,
            ZPlatformSDK.getConfiguration(listener.componentBase.appDataProvider.appId)
                .accessibility.enableHapticFeedback
        )
    }
}
