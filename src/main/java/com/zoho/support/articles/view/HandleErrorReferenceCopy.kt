/*
 * Forwards an error to the handleError method of the activity it holds.
 */
package com.zoho.support.articles.view

internal class HandleErrorReferenceCopy internal constructor(private val receiver: ArticleHistoryActivity) {
    internal fun handleError(error: Throwable) {
        receiver.handleError(error)
    }
}
