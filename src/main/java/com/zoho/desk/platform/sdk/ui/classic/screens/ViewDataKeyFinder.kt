/*
 * Wraps a nullable view data list as a key lookup function that returns the first matching item,
 * or null.
 */
package com.zoho.desk.platform.sdk.ui.classic.screens

import com.zoho.desk.platform.binder.core.data.ZPlatformViewData

internal class ViewDataKeyFinder(val items : ArrayList<ZPlatformViewData>?) : (String) -> ZPlatformViewData? {

    override fun invoke(key: String): ZPlatformViewData? {
        return items?.firstOrNull { it.key == key }
    }

}
