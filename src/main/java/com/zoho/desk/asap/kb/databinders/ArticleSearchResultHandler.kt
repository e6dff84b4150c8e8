package com.zoho.desk.asap.kb.databinders

import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.kb.entities.KBArticleEntity
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants

/**
 * Receives article search results and passes them to the binder's checkAndRenderList with the
 * caller's callbacks. This happens only while the binder's current searchString still equals the
 * text the results were fetched for.
 */
internal class ArticleSearchResultHandler(private val binder: ArticlesListBinder,
                                          private val onSuccess: (ArrayList<ZPlatformContentPatternData>) -> Unit,
                                          private val onFailure: (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit) : (List<KBArticleEntity>, Boolean, Boolean, String) -> Unit{
    override fun invoke(list: List<KBArticleEntity>, moreAvailable:  Boolean, arg3: Boolean, searchText: String) {
        // Ignore results of an outdated search
        if(binder.searchString == searchText) {
            binder.checkAndRenderList(list, moreAvailable, arg3, onSuccess, onFailure)
        }
    }

}
