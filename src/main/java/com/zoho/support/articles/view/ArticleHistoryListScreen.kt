/*
 * Picks which article history view to show from uiState and cross-fades between them.
 * DialogAction.Confirm counts as loading and shows a shimmer. Dismiss shows either the entries in
 * filterOptionState or an empty layout. The list's refresh and load-more callbacks go back to the
 * activity, while hasMore and the refreshing flag are read from its view model.
 */
package com.zoho.support.articles.view

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier

import app.colors.DialogAction
import activities.list.compose.NoDataLayout

import articles.composable.ArticleHistoryList
import articles.composable.ArticleHistoryListShimmer

import theme.flux.FluxComposeTheme

/**
 * This composable handles displaying various states of the article list
 * (shimmer, empty state, or the actual list) using [AnimatedContent].
 */
@Composable
fun ArticleHistoryListScreen(
    uiState: State<DialogAction>,
    activity: ArticleHistoryActivity,
    filterOptionState: MutableState<List<app.article3.BaseEntity>>,
    paddingValues: PaddingValues
) {
    // As in the filter screen, the background fills the whole box before the scaffold padding and
    // the horizontal safe-drawing insets are applied.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(FluxComposeTheme.currentTheme().listScreenBackground())
            .padding(paddingValues)
            .windowInsetsPadding(WindowInsets.safeDrawing.only(WindowInsetsSides.Horizontal))
    ) {
        // Each new uiState value starts a fade-in that runs together with a fade-out. During the
        // fade, the outgoing content keeps drawing the branch for its own state parameter.
        AnimatedContent(
            targetState = uiState.value,
            modifier = Modifier.fillMaxSize(),
            transitionSpec = { fadeIn() togetherWith fadeOut() }
        ) { state ->
            when (state) {
                // Loading state - show shimmer
                is DialogAction.Confirm -> {
                    // Confirm is the loading case.
                    ArticleHistoryListShimmer()
                }
                // Otherwise show the list or the no data layout
                is DialogAction.Dismiss -> {
                    // Reading value here subscribes this branch, so replacing the list recomposes
                    // it.
                    val filtered = filterOptionState.value
                    // When this list is empty, noHistoryState is told whether pageItems still
                    // holds entries. For example, five loaded page items with an empty list pass
                    // true, and no loaded items pass false.
                    if (filtered.isNotEmpty()) {
                        // Display the actual article history list
                        ArticleHistoryList(
                            modifier = Modifier.fillMaxSize(),
                            historyEvents = filtered,
                            hasMore = activity.viewModel.hasMore,
                            isRefreshing = activity.viewModel.refreshing.value,
                            onRefresh = {
                                activity.onRefreshArticleHistory()
                            },
                            loadMore = {
                                activity.onLoadMoreArticleHistory()
                            }
                        )
                    } else {
                        // Empty state - show no data layout
                        NoDataLayout(activity.noHistoryState(activity.viewModel.pageItems.value.isNotEmpty()))
                    }
                }
            }
        }
    }
}
