package com.zoho.support.articles.view

/**
 * Adapts the activity's static error handler into a (Throwable) -> Unit callback.
 */
internal class HandleErrorReference(
    private val activity: ArticleHistoryActivity
) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        activity.handleError(it)
    }

    /** Passes the error to the activity's handleError unchanged. */
    internal fun handleError(error: Throwable) {
        activity.handleError(error)
    }
}
