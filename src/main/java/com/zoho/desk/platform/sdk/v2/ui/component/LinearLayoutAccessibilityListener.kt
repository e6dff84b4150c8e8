package com.zoho.desk.platform.sdk.v2.ui.component

import android.widget.LinearLayout
import com.zoho.desk.platform.binder.core.data.ZPDataItem
import com.zoho.desk.platform.sdk.ZPlatformSDK
import com.zoho.desk.platform.sdk.v2.ui.component.util.ComponentListener
import com.zoho.desk.platform.sdk.v2.ui.util.applyAccessibility

/**
 * Listener for LinearLayout accessibility change events.
 *
 * @property layout The LinearLayout view instance
 * @property context The component listener context for accessibility
 */
internal class LinearLayoutAccessibilityListener(
    private val layout: LinearLayout,
    private val context: ComponentListener
) : (ZPDataItem.ZPAccessibility) -> Unit {

    /**
     * The configuration is read on every event, not cached, so the current haptic-feedback flag
     * for this component's app data provider always applies.
     */
    override fun invoke(accessibility: ZPDataItem.ZPAccessibility) {
        layout.applyAccessibility(accessibility,
            ZPlatformSDK.getConfiguration(context.componentBase.appDataProvider.appId)
                .accessibility
                .enableHapticFeedback
        )
    }
}
