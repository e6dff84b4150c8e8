/*
 * Navigation callback that ignores its data; ActionBinding uses it as the default handler
 * callback.
 */
package com.zoho.desk.platform.sdk.data

import com.zoho.desk.platform.binder.core.data.ZPlatformNavigationData

internal object EmptyNavigationCallback : (ZPlatformNavigationData) -> Unit {
    override fun invoke(navigationData: ZPlatformNavigationData) {}
}
