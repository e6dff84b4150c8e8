/*
 * Throwable callback that forwards each error it receives, unchanged, to the activity's
 * handleResetMetricsError.
 */
package com.zoho.support.articles.view

class ResetMetricsErrorHandler(
    private val activity: InsightsActivity
): (Throwable) -> Unit {

    override fun invoke(throwable: Throwable) {
        onResetMetricsError(throwable)
    }

    fun onResetMetricsError(throwable: Throwable){
        activity.handleResetMetricsError(throwable)
    }
}
