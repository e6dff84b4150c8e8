package com.zoho.support.articles.view

/**
 * Passes any ticket conversion failure unchanged to handleFeedbackTicketConversionError.
 */
internal class TicketConversionErrorHandler(private val activity: ArticleFeedbackActivity) : (Throwable) -> Unit {
  override fun invoke(p1: Throwable) = activity.handleFeedbackTicketConversionError(p1)
}
