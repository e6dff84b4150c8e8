/*
 * A navigation callback whose invoke ignores its argument; TabSelectionListener passes it to
 * ZPActionHandler.
 */
package com.zoho.desk.platform.sdk.v2.ui.component.tabview

import com.zoho.desk.platform.binder.core.data.ZPlatformNavigationData

internal object NoOpNavigationHandler : (ZPlatformNavigationData) -> Unit {
    override fun invoke(navigationData: ZPlatformNavigationData) {}
}
