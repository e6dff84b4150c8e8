/*
 * Turns a downloaded article into a KBArticleEntity by a JSON round trip through repo.gsonObj,
 * after checking its root category against the stored filter. Articles of normal size are written
 * to the local database and read back before onSuccess; oversized ones are returned unstored, and
 * a null article or a rejected one reaches onError with code 106.
 */
package com.zoho.desk.asap.kb.repositorys

import com.zoho.desk.asap.api.ZDPortalCallback
import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.api.response.KBArticle
import com.zoho.desk.asap.kb.entities.KBArticleEntity

internal class ArticleDetailsHandler(
    private val repo: KBAPIRepo,
    private val onSuccess: (KBArticleEntity) -> Unit,
    private val onError: (ZDPortalException) -> Unit
) : ZDPortalCallback.ArticleDetailsCallback {
    override fun onException(exception: ZDPortalException?) {
        exception?.let { onError(it) }
    }

    override fun onArticleDetailsDownloaded(article: KBArticle?) {
        if (article != null) {
            // A null kbRootCategIds applies no filter, while a non-null one, even an empty one,
            // rejects any article whose root category it lacks.
            if (repo.prefUtil.kbRootCategIds != null && !repo.prefUtil.kbRootCategIds.contains(
                    article.rootCategoryId
                )
            ) {
                onError(ZDPortalException(106, "Server exception"))
            } else {
                val srcEntityList = repo.gsonObj.toJson(article)
                val kbArticle =
                    repo.gsonObj.fromJson(srcEntityList, KBArticleEntity::class.java)
                kbArticle.categoryName = article.category.name
                // Oversized articles are handed back without being stored locally
                var articleSizeExceeds = false
                // The answer's UTF-8 byte count divided by 1024000 must exceed 1.8, that is more
                // than 1843200 bytes; a null answer counts as zero.
                if (((article.answer?.toByteArray(Charsets.UTF_8)?.size?.toLong()
                        ?: 0L).toDouble() / 1024000) > 1.8
                ) {
                    articleSizeExceeds = true
                }

                if (!articleSizeExceeds) {
                    repo.kbDatabase.updateKBArticle(
                        kbArticle,
                        article.locale
                    )
                    // The row is re-read by id and locale, so the caller gets the stored copy
                    // rather than the converted object.
                    onSuccess(
                        repo.kbDatabase.deskKBArticleDAO()
                            .getArticle(
                                article.id,
                                article.locale
                            )
                    )
                } else {
                    onSuccess(kbArticle)
                }
            }
        } else {
            onError(ZDPortalException(106, "Server exception"))
        }
    }
}
