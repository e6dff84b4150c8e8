/*
 * Adapts a comments download into two lambdas: a non-empty comment list goes to onSuccess with a
 * has-more flag, while an empty list or an exception goes to onError.
 */
package com.zoho.desk.asap.kb.repositorys

import com.zoho.desk.asap.api.ZDPortalCallback
import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.api.response.ArticleComment
import com.zoho.desk.asap.api.response.ArticleCommentsList

class ArticleCommentsHandler(
    private val onSuccess: (ArrayList<ArticleComment>,Boolean) -> Unit,
    private val onError: (ZDPortalException) -> Unit
) : ZDPortalCallback.ArticleCommentsCallback {

    override fun onException(exception: ZDPortalException) {
        onError(exception)
    }

    override fun onCommentsDownloaded(commentsList: ArticleCommentsList) {
        if (!commentsList.data.isEmpty()) {
            // The has-more flag is true only for exactly 50 comments, e.g. 50 gives true and 49
            // gives false.
            onSuccess(commentsList.data,commentsList.data.size == 50)
        } else {
            onError(ZDPortalException(104, "No data"))
        }
    }
}
