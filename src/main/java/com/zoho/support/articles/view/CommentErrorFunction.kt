/*
 * Passes a thrown error to the activity's article comment error handler, as a function value.
 */
package com.zoho.support.articles.view

@Suppress("FunctionName")
internal class CommentErrorFunction(private val receiver: ArticleCommentActivity) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        receiver.handleArticleCommentError(error)
    }
}
