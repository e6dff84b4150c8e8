/*
 * Merges the previous and next articles into one list, previous first, and reports a slice of at
 * most five. The two list sizes decide where the slice starts; a null response or null list counts
 * as zero, and an empty merge triggers no callback.
 */
package com.zoho.desk.asap.kb.repositorys

import com.zoho.desk.asap.api.ZDPortalCallback
import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.api.response.KBArticle
import com.zoho.desk.asap.api.response.KBPrevNextArticlesList
import com.zoho.desk.asap.kb.entities.KBArticleEntity

internal class PrevNextArticlesHandler(protected val repo: KBAPIRepo,
                                       protected val onError: (ZDPortalException) -> Unit,
                                       protected val onSuccess: (List<KBArticleEntity>, Boolean, Boolean) -> Unit) : ZDPortalCallback.KBPrevNextArticlesCallback {

    override fun onArticlesDownloaded(kbPrevNextArticlesList: KBPrevNextArticlesList?) {
        val articles = ArrayList<KBArticleEntity>()
        val previousArticlesSize = if (kbPrevNextArticlesList?.previousArticles != null)
            kbPrevNextArticlesList.previousArticles.size
        else
            0
        val nextArticlesSize = if (kbPrevNextArticlesList?.nextArticles != null)
            kbPrevNextArticlesList.nextArticles.size
        else
            0
        // Pick a window of up to five articles around the current one
        var startIndex = if (previousArticlesSize > 2) {
            // With more than two on each side, the slice holds two previous and three next, e.g. 6
            // previous and 4 next start at index 4.
            if (nextArticlesSize > 2) {
                previousArticlesSize - 2
            } else if (previousArticlesSize > 4) {
                // With few next articles, extra previous ones fill the slice, e.g. 7 previous and
                // 1 next start at 7 - 4 = 3, covering indices 3 to 7.
                previousArticlesSize - (5 - nextArticlesSize)
            } else {
                // Three or four previous articles with at most two next start at index zero.
                0
            }
        } else {
            0
        }
        kbPrevNextArticlesList?.apply {
            articles.addAll(
                repo.gsonObj.fromJson<List<KBArticleEntity>>(
                    repo.gsonObj.toJson(previousArticles),
                    PrevNextPreviousTypeToken().type
                )
            )
            articles.addAll(
                repo.gsonObj.fromJson<List<KBArticleEntity>>(
                    repo.gsonObj.toJson(
                        nextArticles
                    ), PrevNextNextTypeToken().type
                )
            )
        }
        if (!articles.isEmpty()) {

            // The end is clamped to the list length, e.g. 3 merged articles return all three.
            var endIndex = startIndex + 5
            if (endIndex > articles.size) {
                endIndex = articles.size
            }
            // Has-more is true when both lists together hold more than five articles; the third
            // flag is always false.
            onSuccess(articles.subList(startIndex, endIndex),
                    previousArticlesSize + nextArticlesSize > 5,
                    false)
        }
    }

    override fun onException(exception: ZDPortalException?) {
        exception?.let { onError(it) }
    }

}
