package com.zoho.desk.platform.sdk.ui.classic.screens

import com.zoho.desk.platform.binder.core.data.ZPlatformViewData

/**
 * Lookup key function from a list of ZPlatformViewData.
 */
internal class ViewDataKeyFinder2(private val views: ArrayList<ZPlatformViewData>?) : (String) -> ZPlatformViewData? {
    override fun invoke(key: String): ZPlatformViewData? {
        // A null list gives null for every key; with duplicate keys the first match wins.
        return views?.find { it.key == key }
    }
}
