/*
 * Returns the first item whose key matches, or null when the list is null or nothing matches.
 */
package com.zoho.desk.platform.sdk.ui.fragments

import com.zoho.desk.platform.binder.core.data.ZPlatformViewData

internal class ViewDataFinder(
    private val items: ArrayList<ZPlatformViewData>?
) : Function1<String, ZPlatformViewData?> {
    override fun invoke(key: String): ZPlatformViewData? {
        return items?.firstOrNull { it.key == key }
    }
}
