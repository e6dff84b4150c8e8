/*
 * Forwards an error from converting feedback to a ticket to the activity's handler.
 */
package com.zoho.support.articles.view

internal class TicketConversionErrorHandler(private val activity: ArticleFeedbackActivity) : (Throwable) -> Unit {
  override fun invoke(error: Throwable) = activity.handleFeedbackTicketConversionError(error)
}
