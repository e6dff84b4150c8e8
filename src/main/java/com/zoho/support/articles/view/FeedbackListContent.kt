/*
 * Chooses what the feedback screen body shows from a dialog action. Dismiss shows the feedback
 * list, or the activity's no-data state when the list is empty, and Confirm shows a themed loading
 * indicator. List callbacks are function objects that call back into the activity. Permissions
 * come from the activity's feedback settings and the forceEnabled flag.
 */
package com.zoho.support.articles.view

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController

import app.colors.DialogAction
import activities.list.compose.NoDataLayout

import articles.composable.ArticleFeedbackList
import articles.composable.FeedbackPermissions
import articles.composable.ArticleListSingletons
import theme.flux.FluxComposeTheme

import app.article3.ArticleFeedback

// Animated screen content: a shimmer while loading, then the feedback list or the empty state.
internal class FeedbackListContent(
  private val activity: ArticleFeedbackActivity,
  private val fragment: NavHostController,
  private val forceEnabled: Boolean,
  private val feedbacks: State<List<ArticleFeedback>>,
) {
  /**
   * Reading feedbacks.value here subscribes this composable to the State, so it recomposes when
   * the list changes.
   */
  @Composable
  public fun renderFeedbackList(animatedContentScope: AnimatedContentScope, action: DialogAction) {
    when (action) {
      is DialogAction.Dismiss -> {
        if (feedbacks.value.isNotEmpty()) {
          // The first and third permissions need canManageFeedback or forceEnabled, and the second
          // needs canConvertFeedback. All three are false when settings are read-only. For
          // example, null settings with forceEnabled true give true, false, true.
          // remember(activity) keeps each callback object the same across recompositions.
          ArticleFeedbackList(
            modifier = Modifier.fillMaxSize(),
            feedbacks = feedbacks.value,
            isLoadingMore = activity.viewModel.loading.value,
            onUserIconClicked = remember(activity) { UserIconClickFunction(activity) },
            onMenuItemClick = activity.onArticleMenuItemClicked(fragment),
            isRefreshing = activity.viewModel.refreshing.value,
            snackBarHostState = activity.snackbarHostState,
            // Read-only settings disable every action: resolve, convert, delete.
            feedbackPermissions = FeedbackPermissions(
              (activity.feedbackSettings?.canManageFeedback() == true || forceEnabled) && activity.feedbackSettings?.isReadOnly() != true,
              activity.feedbackSettings?.canConvertFeedback() == true && activity.feedbackSettings?.isReadOnly() != true,
              (activity.feedbackSettings?.canManageFeedback() == true || forceEnabled) && activity.feedbackSettings?.isReadOnly() != true,
            ),
            onRefresh = remember(activity) { RefreshFeedbacksFunction(activity) },
            loadMore = remember(activity) { LoadMoreFeedbacksFunction(activity) },
          )
        } else {
          NoDataLayout(activity.createNoDataState())
        }
      }
      is DialogAction.Confirm -> FluxComposeTheme(content = ArticleListSingletons.loadingIndicatorLambda)
    }
  }
}
