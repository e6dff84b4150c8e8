/*
 * Stores downloaded articles in the local database, then reads back the stored list for cacheKey
 * in the current locale before reporting. Mode 1 replaces the stored articles for cacheKey while
 * other modes insert alongside them. An empty stored list yields code 104, and a mode 1 failure
 * with any code other than 101 deletes the stored articles for cacheKey.
 */
package com.zoho.desk.asap.kb.repositorys

import com.zoho.desk.asap.api.ZDPortalCallback
import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.api.response.KBArticlesList
import com.zoho.desk.asap.kb.entities.KBArticleEntity
import com.zoho.desk.asap.kb.utils.KBCache

internal class CachedArticlesHandler(private val repo: KBAPIRepo, private val mode: Int,
                                     private val cacheKey: String,
                                     private val onError: (ZDPortalException) -> Unit,
                                     private val onSuccess: (ArrayList<KBArticleEntity>, Boolean, Boolean) -> Unit) : ZDPortalCallback.ArticlesCallback {
    override fun onArticlesDownloaded(kbArticlesList: KBArticlesList) {
        val srcEntityList = repo.gsonObj.toJson(kbArticlesList.data)
        val dataList = repo.gsonObj.fromJson(
            srcEntityList,
            KbArticleEntitiesTypeToken().type
        ) as ArrayList<KBArticleEntity>
        if (mode == 1) {
            repo.kbDatabase.deskKBArticleDAO().deleteArticlesInsertList(dataList, cacheKey)
        } else {
            repo.kbDatabase.deskKBArticleDAO().insertArticles(dataList)
        }
        val list = repo.kbDatabase.deskKBArticleDAO().getSolutionsForLocale(
            cacheKey,
            KBCache.getInstance().locale(repo.context)
        )
        if (list.isEmpty()) {
            val zdPortalException = ZDPortalException(104, "No data")
            onError(zdPortalException)
            return
        }
        // The test counts stored rows, not downloaded ones: mode 1 needs 50 rows and mode 2 needs
        // 51, since 51 - (2 - 1) = 50.
        val hasMore: Boolean =
            !list.isEmpty() && (list.size - (mode - 1)) == 50
        onSuccess(dataList, hasMore, false)
    }

    override fun onException(exception: ZDPortalException) {
        if ((mode == 1) && (exception.errorCode != 101)) {
            repo.kbDatabase.deskKBArticleDAO().deleteArticlesByCategory(cacheKey)
        }
        onError(exception)
    }

}
