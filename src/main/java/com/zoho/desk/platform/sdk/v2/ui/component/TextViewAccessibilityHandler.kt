/*
 * Applies accessibility data to a TextView when it is invoked as a callback. The haptic-feedback
 * flag is read from the SDK configuration for the listener's app id on every call, not once at
 * construction.
 */
package com.zoho.desk.platform.sdk.v2.ui.component

import android.widget.TextView
import com.zoho.desk.platform.binder.core.data.ZPDataItem
import com.zoho.desk.platform.sdk.ZPlatformSDK
import com.zoho.desk.platform.sdk.v2.ui.component.util.ComponentListener
import com.zoho.desk.platform.sdk.v2.ui.util.applyAccessibility

class TextViewAccessibilityHandler(private val textView: TextView,
private val binder: ComponentListener) :
    (ZPDataItem.ZPAccessibility) -> Unit {
    override fun invoke(accessibility: ZPDataItem.ZPAccessibility) {
        textView.applyAccessibility(accessibility, ZPlatformSDK.getConfiguration(binder.componentBase.appDataProvider.appId).accessibility.enableHapticFeedback)
    }
}
