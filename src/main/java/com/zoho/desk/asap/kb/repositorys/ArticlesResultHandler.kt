package com.zoho.desk.asap.kb.repositorys

import com.zoho.desk.asap.api.ZDPortalCallback
import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.api.response.KBArticlesList

internal class ArticlesResultHandler(
    val onError: (ZDPortalException) -> Unit,
    val onSuccess: (KBArticlesList) -> Unit
) : ZDPortalCallback.ArticlesCallback {
    override fun onArticlesDownloaded(kbArticlesList: KBArticlesList) {
        onSuccess(kbArticlesList)
    }

    /**
     * The exception is passed on; a null one is dropped without any callback.
     */
    override fun onException(exception: ZDPortalException?) {
        exception?.let { onError(it) }
    }

}
