package com.zoho.desk.platform.sdk.v2.ui.component

import android.widget.EditText
import com.zoho.desk.platform.binder.core.data.ZPDataItem
import com.zoho.desk.platform.sdk.ZPlatformSDK
import com.zoho.desk.platform.sdk.v2.ui.component.util.ComponentListener
import com.zoho.desk.platform.sdk.v2.ui.util.applyAccessibility

/**
 * Listener for EditText accessibility change events.
 *
 * @property editText The EditText view instance
 * @property context The component listener context for accessibility
 */
internal class EditTextAccessibilityListener(
    private val editText: EditText,
    private val context: ComponentListener
) : (ZPDataItem.ZPAccessibility) -> Unit {

    /**
     * The configuration is fetched again on each accessibility change, so the current
     * haptic-feedback flag for this component's app data provider is used every time.
     */
    override fun invoke(accessibility: ZPDataItem.ZPAccessibility) {
        editText.applyAccessibility(accessibility,
            ZPlatformSDK.getConfiguration(context.componentBase.appDataProvider.appId)
                .accessibility
                .enableHapticFeedback
        )
    }
}
