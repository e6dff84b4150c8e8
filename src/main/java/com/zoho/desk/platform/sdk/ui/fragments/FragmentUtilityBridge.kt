/*
 * Serves utility requests from bound views (image download, item caching, nested list binding,
 * view pager pages) by delegating each one to the fragment's base view model.
 */
package com.zoho.desk.platform.sdk.ui.fragments

import com.zoho.desk.platform.binder.core.data.ZPlatformPageContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.binder.core.action.ZPlatformUtilityBridge
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData

class FragmentUtilityBridge(private val fragment : ZPlatformUIFragment) : ZPlatformUtilityBridge {
    override fun downloadImage(photoUrl: String, onCompletion: Function2<Any?, Any?, Unit>) {
        fragment.baseViewModel?.downloadImage(photoUrl, onCompletion)
    }

    override fun isItemCacheNeeded(): Boolean {
        // Without a view model, caching is reported as not needed.
        return fragment.baseViewModel?.isItemCacheNeeded() ?: false
    }

    override fun bindNestedListItem(data : ZPlatformContentPatternData, items: ArrayList<ZPlatformViewData>): ArrayList<ZPlatformViewData>? {
        return fragment.baseViewModel?.bindNestedListItem(data, items)
    }

    override fun getZPlatformViewPagerData(
        recordId: String,
        fieldName: String
    ): ArrayList<ZPlatformPageContentPatternData>? {
        // Only a non-null page list hides the fragment's loading indicator; a null result leaves
        // that indicator as it is.
        return fragment.baseViewModel?.getZPlatformViewPagerData(recordId, fieldName)?.also {
            fragment.setLoadingVisible(false)
        }
    }
}
