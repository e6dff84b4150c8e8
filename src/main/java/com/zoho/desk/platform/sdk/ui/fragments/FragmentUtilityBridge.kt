package com.zoho.desk.platform.sdk.ui.fragments

import com.zoho.desk.platform.binder.core.action.ZPlatformUtilityBridge
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData

class FragmentUtilityBridge(private val fragment : ZPlatformUIFragment) : ZPlatformUtilityBridge {
    override fun downloadImage(photoUrl: String, onCompletion: Function2<Any?, Any?, Unit>) {
        fragment.viewModel?.downloadImage(photoUrl, onCompletion)
    }

    override fun isItemCacheNeeded(): Boolean {
        // With no view model, no item caching is requested.
        return fragment.viewModel?.isItemCacheNeeded() ?: false
    }

    override fun bindNestedListItem(data : ZPlatformContentPatternData, items: ArrayList<Any?>): ArrayList<Any?>? {
        return fragment.viewModel?.bindNestedListItem(data, items)
    }

    override fun getZPlatformViewPagerData(
        recordId: String,
        fieldName: String
    ): ArrayList<Any?>? {
        // The loading indicator is hidden only when pager data comes back non-null. A null result
        // leaves it showing.
        return fragment.viewModel?.getZPlatformViewPagerData(recordId, fieldName)?.also {
            fragment.setLoadingVisible(false)
        }
    }
}
