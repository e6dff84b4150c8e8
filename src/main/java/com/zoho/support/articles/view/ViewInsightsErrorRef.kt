/*
 * Passes each received Throwable to the activity's handleViewInsightsError method.
 */
package com.zoho.support.articles.view

class ViewInsightsErrorRef(
    private val activity: InsightsActivity
) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        activity.handleViewInsightsError(error)
    }
}
