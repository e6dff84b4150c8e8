package com.zoho.desk.asap.kb.repositorys

import com.zoho.desk.asap.api.ZDPortalCallback
import com.zoho.desk.asap.api.ZDPortalException

/**
 * Once the server has taken a like or dislike, counts it in the cached article too, then reports
 * success.
 */
internal class VoteCallback(
    private val repo: KBAPIRepo,
    private val articleId: String?,
    private val isLike: Boolean,
    private val localeId: String?,
    private val onSuccess: () -> Unit,
    private val onError: (ZDPortalException) -> Unit
) : ZDPortalCallback.ArticleUpdateVoteCallback {

    override fun onArticleUpdated() {
        repo.kbDatabase.updateArticleVoteCount(articleId, isLike, localeId)
        onSuccess()
    }

    override fun onException(exception: ZDPortalException) {
        onError(exception)
    }
}
