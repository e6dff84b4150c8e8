/*
 * Supplies the content of a Box that draws the refresh indicator at its top center, driven by the
 * given PullToRefreshState and the view model's isRefreshingState value.
 */
package com.zoho.support.articles.view

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.pulltorefresh.PullToRefreshState
import androidx.compose.ui.Alignment
import components.RefreshIndicator

/**
 * The opt-in is required because PullToRefreshState belongs to an experimental Material 3 API.
 */
@OptIn(ExperimentalMaterial3Api::class)
class PullToRefreshContentLambda(
    private val activity: ArticleDetailActivity,
    private val listState: PullToRefreshState,
) {
    @Suppress("FunctionName")
    @Composable
    fun BoxScope.content() =
        RefreshIndicator(
            listState,
            activity.viewModel.isRefreshingState.value,
            Modifier.align(Alignment.TopCenter),
        )
}
