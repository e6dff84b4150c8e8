package com.zoho.support.articles.view

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController

import app.colors.DialogAction
import com.zoho.support.component.NoDataLayout

import composable.FeedbackList
import articles.composable.FeedbackPermissions
import composable.articleListShimmer

import app.article3.ArticleFeedback

// Animated screen content: a shimmer while loading, then the feedback list or the empty state.
internal class FeedbackListContent(
  private val activity: ArticleFeedbackActivity,
  private val fragment: NavHostController,
  private val forceEnabled: Boolean,
  private val feedbacks: State<List<ArticleFeedback>>,
) {
  @Composable
  public fun renderFeedbackList(animatedContentScope: AnimatedContentScope, action: DialogAction) {
    // DialogAction acts as the loading flag here: Confirm shows the shimmer, Dismiss shows the
    // loaded content.
    when (action) {
      is DialogAction.Dismiss -> {
        // An empty list shows the no-data layout instead of FeedbackList, so the list is never
        // rendered without items.
        if (ArticleFeedbackActivity.feedbackListOf(feedbacks).isNotEmpty()) {
          // Callbacks are remembered with activity as the key, so recomposition reuses the same
          // instances. Delete and edit need manage rights or forceEnabled, but convert ignores
          // forceEnabled. Null settings count as not read-only, so forceEnabled alone enables
          // delete and edit.
          FeedbackList(
            modifier = Modifier.fillMaxSize(),
            feedbacks = ArticleFeedbackActivity.feedbackListOf(feedbacks),
            loading = activity.viewModel.loading.value,
            userIconClick = remember(activity) { UserIconClickFunction(activity) },
            onClickMenu = ArticleFeedbackActivity.createMenuItemHandler(activity, fragment),
            refreshing = activity.viewModel.refreshing.value,
            hostState = activity.snackbarHostState,
            // Read-only settings disable every action
            permissions = FeedbackPermissions(
              canDeleteFeedback = (activity.feedbackSettings?.canManageFeedback() == true || forceEnabled) && activity.feedbackSettings?.isReadOnly() != true,
              canConvertFeedback = activity.feedbackSettings?.canConvertFeedback() == true && activity.feedbackSettings?.isReadOnly() != true,
              canEditFeedback = (activity.feedbackSettings?.canManageFeedback() == true || forceEnabled) && activity.feedbackSettings?.isReadOnly() != true,
            ),
            onRefresh = remember(activity) { RefreshFeedbacksFunction(activity) },
            onLoadMore = remember(activity) { LoadMoreFeedbacksFunction(activity) },
          )
        } else {
          NoDataLayout(activity.createNoDataState())
        }
      }
      is DialogAction.Confirm -> articleListShimmer()
    }
  }
}
