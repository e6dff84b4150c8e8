/*
 * Shows a feedback-deleted snackbar, but only when no other snackbar is showing, so it is skipped
 * rather than queued.
 */
package com.zoho.support.articles.view

import com.zoho.support.R

internal class ShowDeletedFeedbackMessage(private val activity: ArticleFeedbackActivity) {
  suspend operator fun invoke() {
    if (activity.snackbarHostState.currentSnackbarData == null) {
      activity.snackbarHostState.showSnackbar(activity.getString(R.string.common_deleted_message, activity.getString(R.string.title_feedback)))
    }
  }
}
