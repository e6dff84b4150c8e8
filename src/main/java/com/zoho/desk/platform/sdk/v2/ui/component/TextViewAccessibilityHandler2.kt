/*
 * Accessibility callback for a text view. Each call fetches the platform configuration by the app
 * id held by the component listener's componentBase and reads its haptic feedback flag. It then
 * applies the accessibility data to the text view with that flag. The configuration is read on
 * every call, and ProgressBarAccessibilityHandler2 follows the same steps for progress bars.
 */
package com.zoho.desk.platform.sdk.v2.ui.component

import android.widget.TextView
import com.zoho.desk.platform.binder.core.data.ZPDataItem
import com.zoho.desk.platform.sdk.ZPlatformSDK
import com.zoho.desk.platform.sdk.v2.ui.component.util.ComponentListener
import com.zoho.desk.platform.sdk.v2.ui.util.applyAccessibility

internal class TextViewAccessibilityHandler2(
    private val textView: TextView,
    private val componentListener: ComponentListener
) : (ZPDataItem.ZPAccessibility) -> Unit {
    override fun invoke(accessibility: ZPDataItem.ZPAccessibility) {
        val platformConfig =
            ZPlatformSDK.getConfiguration(componentListener.componentBase.appDataProvider.appId)
        val enableHaptic = platformConfig.accessibility.enableHapticFeedback
        textView.applyAccessibility(accessibility,
            enableHaptic
        )
    }
}
