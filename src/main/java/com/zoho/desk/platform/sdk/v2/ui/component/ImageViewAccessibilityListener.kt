/*
 * Applies platform accessibility data to a PlatformImageView, passing the haptic-feedback flag
 * from the SDK configuration for the component's app id.
 */
package com.zoho.desk.platform.sdk.v2.ui.component

import com.zoho.desk.platform.binder.core.data.ZPDataItem
import com.zoho.desk.platform.sdk.ZPlatformSDK
import com.zoho.desk.platform.sdk.v2.ui.component.imageView.PlatformImageView
import com.zoho.desk.platform.sdk.v2.ui.component.util.ComponentListener
import com.zoho.desk.platform.sdk.v2.ui.util.applyAccessibility

class ImageViewAccessibilityListener(
    private val imageView: PlatformImageView,
    private val listener: ComponentListener
): (ZPDataItem.ZPAccessibility) -> Unit {
    override fun invoke(accessibility: ZPDataItem.ZPAccessibility) {
        // The configuration is fetched again on each call instead of being held by the listener.
        imageView.applyAccessibility(accessibility, ZPlatformSDK.getConfiguration(listener.componentBase.appDataProvider.appId).accessibility.enableHapticFeedback
        )
    }
}
