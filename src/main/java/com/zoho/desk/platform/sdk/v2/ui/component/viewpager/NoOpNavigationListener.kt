/*
 * A navigation callback that ignores every ZPlatformNavigationData it gets, for action handlers
 * that need a listener but no navigation.
 */
package com.zoho.desk.platform.sdk.v2.ui.component.viewpager

import com.zoho.desk.platform.binder.core.data.ZPlatformNavigationData

internal object NoOpNavigationListener : (ZPlatformNavigationData) -> Unit {
    override fun invoke(navigationData: ZPlatformNavigationData) {
        // No-op
    }
}
