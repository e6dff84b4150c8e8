/*
 * Throwable callback passing every error it receives straight to the activity's
 * handleTicketUsageError.
 */
package com.zoho.support.articles.view

class TicketUsageErrorHandler(
    private val activity: InsightsActivity
): (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        onTicketUsageError(throwable)
    }

    fun onTicketUsageError(throwable: Throwable){
        activity.handleTicketUsageError(throwable)
    }
}
