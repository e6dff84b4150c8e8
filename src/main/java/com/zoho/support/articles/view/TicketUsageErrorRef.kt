/*
 * Passes each received Throwable to the activity's handleTicketUsageError method.
 */
package com.zoho.support.articles.view

class TicketUsageErrorRef(
    private val activity: InsightsActivity
) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
         activity.handleTicketUsageError(error)
    }
}
