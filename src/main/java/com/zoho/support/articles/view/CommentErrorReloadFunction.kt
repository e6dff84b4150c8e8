/*
 * Passes a thrown error to the activity's article comment error handler, used as a reload
 * callback.
 */
package com.zoho.support.articles.view

@Suppress("FunctionName")
internal class CommentErrorReloadFunction(private val receiver: ArticleCommentActivity) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        receiver.handleArticleCommentError(error)
    }

}
