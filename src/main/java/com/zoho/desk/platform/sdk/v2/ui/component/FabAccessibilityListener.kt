package com.zoho.desk.platform.sdk.v2.ui.component

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.zoho.desk.platform.binder.core.data.ZPDataItem
import com.zoho.desk.platform.sdk.ZPlatformSDK
import com.zoho.desk.platform.sdk.v2.ui.component.util.ComponentListener
import com.zoho.desk.platform.sdk.v2.ui.util.applyAccessibility

/**
 * Listener for FAB accessibility change events.
 *
 * @property button The FAB view instance
 * @property context The component listener context for accessibility
 */
internal class FabAccessibilityListener(
    private val button: FloatingActionButton,
    private val context: ComponentListener
) : (ZPDataItem.ZPAccessibility) -> Unit {

    /**
     * The SDK configuration is looked up on every event instead of being cached, so the current
     * haptic-feedback setting for this component's app data provider always applies.
     */
    override fun invoke(accessibility: ZPDataItem.ZPAccessibility) {
        button.applyAccessibility(accessibility,
            ZPlatformSDK.getConfiguration(context.componentBase.appDataProvider.appId)
                .accessibility
                .enableHapticFeedback
        )
    }
}
