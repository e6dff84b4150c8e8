package com.zoho.desk.asap.kb.databinders

import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData

internal class ArticleSearchResultHandler(private val binder: ArticlesListBinder,
                                          private val onSuccess: (articleList: List<ZPlatformContentPatternData>?) -> Unit,
                                          private val onFailure: (error: ZDPortalException) -> Unit) : (list: List<*>, moreAvailable: Boolean, locationAware: Boolean, searchText: String?) -> Unit{
    /**
     * arg3 is the location-aware flag and is passed on unchanged. A stale result calls neither
     * onSuccess nor onFailure.
     */
    override fun invoke(list: List<*>, moreAvailable:  Boolean, arg3: Boolean, searchText: String?) {
        // Ignore results of an outdated search
        if(binder.searchString == searchText) {
            binder.checkAndRenderList(list, moreAvailable, arg3, onSuccess, onFailure)
        }
    }

}
