/*
 * Applies each accessibility description the platform delivers to a ConstraintLayout, along with
 * the app's haptic-feedback setting.
 */
package com.zoho.desk.platform.sdk.v2.ui.component

import androidx.constraintlayout.widget.ConstraintLayout
import com.zoho.desk.platform.binder.core.data.ZPDataItem
import com.zoho.desk.platform.sdk.ZPlatformSDK
import com.zoho.desk.platform.sdk.v2.ui.component.util.ComponentListener
import com.zoho.desk.platform.sdk.v2.ui.util.applyAccessibility

class ConstraintLayoutAccessibilityListener(
    private val layout: ConstraintLayout,
    private val listener: ComponentListener
) : (ZPDataItem.ZPAccessibility) -> Unit {

    override fun invoke(accessibility: ZPDataItem.ZPAccessibility) {
        // The haptic flag is read from the SDK configuration for the component's app id on every
        // call rather than being stored when the listener is built.
        layout.applyAccessibility(accessibility,
            ZPlatformSDK.getConfiguration(listener.componentBase.appDataProvider.appId)
                .accessibility.enableHapticFeedback
        )
    }
}
