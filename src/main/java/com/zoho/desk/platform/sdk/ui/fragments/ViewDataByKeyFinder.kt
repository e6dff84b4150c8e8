/*
 * Finds the first entry whose key equals the given key, returning null for a null list or when
 * nothing matches.
 */
package com.zoho.desk.platform.sdk.ui.fragments

import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import java.util.ArrayList

internal class ViewDataByKeyFinder(private val viewDataList: ArrayList<*>?) : (String) -> ZPlatformViewData? {
    override fun invoke(key: String): ZPlatformViewData? {
        viewDataList ?: return null
        for(data in viewDataList) {
            // Every element must be a ZPlatformViewData; any other type makes this cast throw.
            if((data as ZPlatformViewData).key == key) {
                return data
            }
        }
        return null
    }
}
