/*
 * Shows the feedback-added snackbar unless one is already showing; showSnackbar suspends while it
 * is displayed.
 */
package com.zoho.support.articles.view

import com.zoho.support.R

internal class ShowFeedbackAddedMessage(private val activity: ArticleFeedbackActivity) {
  suspend operator fun invoke() {
    if (activity.snackbarHostState.currentSnackbarData == null) {
      activity.snackbarHostState.showSnackbar(activity.getString(R.string.feedback_added_successfully))
    }
  }
}
