/*
 * Callback that asks the activity to refresh its feedback list.
 */
package com.zoho.support.articles.view

internal class RefreshFeedbacksFunction(private val activity: ArticleFeedbackActivity) : () -> Unit {
    override fun invoke(): Unit = activity.onRefreshFeedbacksList()
}
