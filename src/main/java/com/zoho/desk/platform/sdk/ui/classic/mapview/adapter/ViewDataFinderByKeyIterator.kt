/*
 * Returns the first view data with a matching key, or null if none matches; the list is non-null.
 */
package com.zoho.desk.platform.sdk.ui.classic.mapview.adapter

import com.zoho.desk.platform.binder.core.data.ZPlatformViewData

internal class ViewDataFinderByKeyIterator(
    val items: ArrayList<ZPlatformViewData>
) : (String) -> ZPlatformViewData? {
    override fun invoke(key: String): ZPlatformViewData? {
        return items.firstOrNull { it.key == key }
    }
}
