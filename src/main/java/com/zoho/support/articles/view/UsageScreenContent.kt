/*
 * Draws the body of the article-usage screen, cross-fading whenever the observed DialogAction
 * changes: Confirm shows a themed loading indicator, and Dismiss shows the ticket-usage list or,
 * when tabs is empty, a no-data layout. Refresh, load-more and row clicks go to the activity, and
 * the list's loading flags come from its view model.
 */
package com.zoho.support.articles.view

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import app.colors.DialogAction
import activities.list.compose.NoDataLayout
import app.article3.ArticleTicketUsage
import articles.composable.ArticleListSingletons
import articles.composable.ArticleUsageTicketList
import theme.flux.FluxComposeTheme

internal class UsageScreenContent(
    private val usage: State<DialogAction>,
    private val activity: InsightsActivity,
    private val tabs: MutableState<List<Any?>>,
) {

    /**
     * Every change of target state gets the same fade-in paired with fade-out, whatever the
     * initial and target states are.
     */
    private fun contentTransform(scope: AnimatedContentTransitionScope<DialogAction>): ContentTransform =
        fadeIn() togetherWith fadeOut()

    @Composable
    fun renderScreen(innerPadding: PaddingValues) {
        // Reading usage.value here subscribes this composable to the state, so a new DialogAction
        // recomposes it and starts the transition.
        val currentTab = usage.value

        AnimatedContent(
            targetState = currentTab,
            modifier = Modifier
                .padding(innerPadding)
                .background(FluxComposeTheme.currentTheme().background),
            transitionSpec = { contentTransform(this) },
        ) { state ->
            when (state) {
                is DialogAction.Confirm -> {
                    FluxComposeTheme(content = ArticleListSingletons.loadingIndicatorLambda)
                }
                is DialogAction.Dismiss -> {
                    // The emptiness check counts every entry in tabs, but only ArticleTicketUsage
                    // entries are passed on, so a list holding only other types shows an empty
                    // ticket list rather than the no-data layout.
                    if (tabs.value.isNotEmpty()) {
                        ArticleUsageTicketList(
                            usages = tabs.value.filterIsInstance<ArticleTicketUsage>(),
                            onRefresh = { activity.onRefreshArticleUsages() },
                            isLoadingMore = activity.viewModel.loadingMore.value,
                            isRefreshing = activity.viewModel.pending.value,
                            onLoadMore = { activity.onLoadMoreArticleTicketUsages() },
                            onClick = { selected -> activity.onArticleUsageTicketClicked(selected) },
                        )
                    } else {
                        NoDataLayout(activity.buildNoDataState())
                    }
                }
            }
        }
    }
}
