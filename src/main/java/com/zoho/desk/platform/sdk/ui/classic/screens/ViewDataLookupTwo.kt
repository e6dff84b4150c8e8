/*
 * Finds the first item whose key equals the given key; gives null on no match or empty list.
 */
package com.zoho.desk.platform.sdk.ui.classic.screens

import com.zoho.desk.platform.binder.core.data.ZPlatformViewData

internal class ViewDataLookupTwo(private val items: ArrayList<ZPlatformViewData>) : (String) -> ZPlatformViewData? {
    override fun invoke(key: String): ZPlatformViewData? = items.firstOrNull { it.key == key }
}
