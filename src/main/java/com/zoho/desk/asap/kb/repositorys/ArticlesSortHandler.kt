/*
 * Converts a sorted article list into KBArticleEntity objects and hands them to onSuccess, or
 * reports code 104 when the list is null or empty. Five-item requests also store the converted
 * list in the shared KBCache map that sortKey selects, under cacheKey.
 */
package com.zoho.desk.asap.kb.repositorys

import com.zoho.desk.asap.api.ZDPortalCallback
import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.api.response.KBArticlesList
import com.zoho.desk.asap.kb.entities.KBArticleEntity
import com.zoho.desk.asap.kb.utils.KBCache

internal class ArticlesSortHandler(val repo: KBAPIRepo, val pageSize: Int, val sortKey: String, val cacheKey: String?, val onSuccess: (ArrayList<KBArticleEntity>, Boolean, Boolean) -> Unit, val onError: (ZDPortalException) -> Unit) : ZDPortalCallback.ArticlesCallback {
    override fun onArticlesDownloaded(kbArticlesList: KBArticlesList) {
        if (kbArticlesList?.data != null && !kbArticlesList.data.isEmpty()) {
            val srcEntityList = repo.gsonObj.toJson(kbArticlesList.data)
            val articles = repo.gsonObj.fromJson<ArrayList<KBArticleEntity>>(
                srcEntityList,
                ArticlesWithSortByTypeToken().type
            )
            // Only the five-item lists are kept in the in-memory cache
            if (pageSize == 5) {
                // An unknown sortKey or a null cacheKey skips caching; otherwise the entry at
                // cacheKey is overwritten.
                when (sortKey) {
                    "recentArticles" -> cacheKey?.let {
                        KBCache.getInstance().recentArticles[it] = articles
                    }
                    "mostViewedArticles" -> cacheKey?.let {
                        KBCache.getInstance().mostViewedArticles[it] = articles
                    }
                    "popularArticles" -> cacheKey?.let {
                        KBCache.getInstance().popularArticles[it] = articles
                    }
                }
            }
            // Has-more is false for every five-item request; otherwise it is true only when a full
            // page came back, e.g. pageSize 10 with 10 articles gives true and 9 gives false.
            onSuccess(articles, pageSize != 5 && articles.size == pageSize, false)
        } else {
            onError(ZDPortalException(104, "No data"))
        }
    }

    override fun onException(exception: ZDPortalException) {
        onError(exception)
    }
}
