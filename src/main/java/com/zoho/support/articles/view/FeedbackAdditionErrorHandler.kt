/*
 * Forwards an error from adding feedback to the activity's error handler.
 */
package com.zoho.support.articles.view

internal class FeedbackAdditionErrorHandler(private val activity: ArticleFeedbackActivity) : (Throwable) -> Unit {
  override fun invoke(error: Throwable) = activity.handleFeedbackAdditionError(error)
}
