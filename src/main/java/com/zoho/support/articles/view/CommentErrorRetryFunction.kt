/*
 * Passes a thrown error to the activity's article comment error handler, used as a retry callback.
 */
package com.zoho.support.articles.view

@Suppress("FunctionName")
internal class CommentErrorRetryFunction(private val receiver: ArticleCommentActivity) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        receiver.handleArticleCommentError(error)
    }
}
