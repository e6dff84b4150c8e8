/*
 * Binds accessibility values onto one SavedScrollView, passing along the haptic-feedback flag that
 * the SDK configuration holds for the listener's app id.
 */
package com.zoho.desk.platform.sdk.v2.ui.component

import com.zoho.desk.platform.binder.core.data.ZPDataItem
import com.zoho.desk.platform.sdk.ZPlatformSDK
import com.zoho.desk.platform.sdk.v2.ui.component.scrollview.SavedScrollView
import com.zoho.desk.platform.sdk.v2.ui.component.util.ComponentListener
import com.zoho.desk.platform.sdk.v2.ui.util.applyAccessibility

/** Applies the item's accessibility; haptic feedback defaults to the SDK configuration. */
internal class ScrollViewAccessibilityHandler(private val view: SavedScrollView, private val listener: ComponentListener) :
    (ZPDataItem.ZPAccessibility) -> Unit {
    override fun invoke(accessibility: ZPDataItem.ZPAccessibility) {
        // The configuration is looked up on every call rather than once, so each update uses what
        // getConfiguration returns for that app id right then.
        view.applyAccessibility(
            accessibility,
            ZPlatformSDK.getConfiguration(listener.appDataProvider.appId).accessibility.enableHapticFeedback
        )
    }
}
