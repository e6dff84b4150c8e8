/*
 * Callback that asks the activity to load more feedbacks when invoked.
 */
package com.zoho.support.articles.view

internal class LoadMoreFeedbacksFunction(private val activity: ArticleFeedbackActivity) : () -> Unit {
    override fun invoke(): Unit = activity.onLoadMoreFeedbacks()
}
