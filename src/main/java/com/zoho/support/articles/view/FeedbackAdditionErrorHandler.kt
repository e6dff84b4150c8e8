package com.zoho.support.articles.view

/**
 * Passes any failure from adding feedback unchanged to handleFeedbackAdditionError.
 */
internal class FeedbackAdditionErrorHandler(private val activity: ArticleFeedbackActivity) : (Throwable) -> Unit {
  override fun invoke(p1: Throwable) = activity.handleFeedbackAdditionError(p1)
}
