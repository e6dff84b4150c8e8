/*
 * Wraps the activity as a (Throwable) -> Unit callback, handing every invoked error straight to
 * handleArticleFeedbackError through handleError.
 */
package com.zoho.support.articles.view

class ErrorHandlerReferenceThree(private val activity: ArticleFeedbackActivity) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        handleError(error)
    }

    fun handleError(error: Throwable) {
        activity.handleArticleFeedbackError(error)
    }

}
