package com.zoho.support.articles.view

/**
 * Holds the activity and passes each error to its handleError unchanged.
 */
internal class HandleErrorReference internal constructor(private val receiver: ArticleHistoryActivity) {
    internal fun `handleError2`(error: Throwable) {
        receiver.handleError(error)
    }
}
