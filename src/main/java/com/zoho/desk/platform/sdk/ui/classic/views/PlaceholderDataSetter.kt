/*
 * Writes the placeholder text into the first view data whose key matches and returns it. An
 * unknown key returns null and changes nothing.
 */
package com.zoho.desk.platform.sdk.ui.classic.views

import com.zoho.desk.platform.binder.core.data.ZPlatformViewData

class PlaceholderDataSetter(
    private val items: ArrayList<ZPlatformViewData>,
    private val placeholderText: String
) : (String) -> ZPlatformViewData? {
    override fun invoke(key: String): ZPlatformViewData? =
        items.firstOrNull { it.key == key }?.also { it.setData(placeholderText) }
}
