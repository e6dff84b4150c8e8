/*
 * Passes a thrown error to the activity's article approval error handler, as a function value.
 */
package com.zoho.support.articles.view

@Suppress("FunctionName")
internal class ApprovalErrorFunction(private val receiver: ArticleCommentActivity) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        receiver.handleArticleApprovalError(error)
    }
}
