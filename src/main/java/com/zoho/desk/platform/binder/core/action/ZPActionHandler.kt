package com.zoho.desk.platform.binder.core.action

import com.zoho.desk.platform.binder.core.data.ZPlatformNavigationData

/**
 * Handed to a binder's doPerform: tells which action was performed, and lets the binder start the
 * navigation that the action declares.
 */
class ZPActionHandler(
    val type: ZPActionNotifierType,
    private val onNavigate: (ZPlatformNavigationData) -> Unit
) {
    fun startNavigation(navigationData: ZPlatformNavigationData = ZPlatformNavigationData.invoke().build()) {
        onNavigate(navigationData)
    }
}
