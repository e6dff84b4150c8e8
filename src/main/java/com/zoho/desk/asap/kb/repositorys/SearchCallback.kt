package com.zoho.desk.asap.kb.repositorys

import com.zoho.desk.asap.api.ZDPortalCallback
import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.api.response.KBArticlesList
import com.zoho.desk.asap.kb.entities.KBArticleEntity

/**
 * Hands the articles that a search found back with the search string they belong to; a full page
 * of 50 flags more results, and an empty answer is error 104.
 */
internal class SearchCallback(
    private val repo: KBAPIRepo,
    private val onSuccess: (List<KBArticleEntity>, Boolean, Boolean, String) -> Unit,
    private val searchString: String,
    private val onError: (ZDPortalException) -> Unit
) : ZDPortalCallback.ArticlesCallback {

    override fun onArticlesDownloaded(kbArticlesList: KBArticlesList) {
        val data = repo.gsonObj.fromJson<ArrayList<KBArticleEntity>>(
            repo.gsonObj.toJson(kbArticlesList.data),
            KbArticleEntitiesTypeToken().type
        )
        if (data.isNullOrEmpty()) {
            onError(ZDPortalException(104, "No data"))
        } else {
            onSuccess(data, data.size == 50, false, searchString)
        }
    }

    override fun onException(exception: ZDPortalException) {
        onError(exception)
    }
}
