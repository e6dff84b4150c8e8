/*
 * Converts downloaded tagged articles into KBArticleEntity objects through a JSON round trip and
 * reports them, or reports code 104 when none arrived.
 */
package com.zoho.desk.asap.kb.repositorys

import com.zoho.desk.asap.api.ZDPortalCallback
import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.api.response.KBArticlesList
import com.zoho.desk.asap.kb.entities.KBArticleEntity

internal class ArticlesByTagsHandler(val repo: KBAPIRepo,
                                     val onError: (ZDPortalException) -> Unit,
                                     val onSuccess: (ArrayList<KBArticleEntity>, Boolean, Boolean) -> Unit) : ZDPortalCallback.ArticlesCallback {
    override fun onArticlesDownloaded(kbArticlesList: KBArticlesList) {
        val data = repo.gsonObj.fromJson<ArrayList<KBArticleEntity>>(
            repo.gsonObj.toJson(kbArticlesList.data),
            ArticlesByTagsTypeToken().type
        )
        // A null result counts as size zero; exactly 50 articles sets the has-more flag, and the
        // third flag is always false here.
        if (data?.size ?: 0 > 0) {
            onSuccess(data!!, data.size == 50, false)
        } else if (data.isNullOrEmpty()) {
            onError(ZDPortalException(104, "No data"))
        }
    }

    override fun onException(exception: ZDPortalException) {
        onError(exception)
    }

}
