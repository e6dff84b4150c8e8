package com.zoho.desk.asap.kb.databinders

import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.kb.entities.KBArticleEntity
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants

/**
 * Forwards each articles-list page with its two flags straight to the binder's checkAndRenderList,
 * along with the caller's success and failure callbacks. Unlike the search result handler, it
 * makes no search-text check, so every page it receives is rendered.
 */
internal class ArticlesListRenderHandler(private val binder: ArticlesListBinder,
                                         private val onSuccess: (ArrayList<ZPlatformContentPatternData>) -> Unit,
                                         private val onFailure: (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit): (List<KBArticleEntity>, Boolean, Boolean) -> Unit {
    override fun invoke(list: List<KBArticleEntity>, moreAvailable: Boolean, arg3: Boolean) {
        binder.checkAndRenderList(list, moreAvailable, arg3, onSuccess, onFailure)
    }
}
