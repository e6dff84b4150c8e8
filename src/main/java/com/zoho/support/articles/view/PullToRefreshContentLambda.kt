package com.zoho.support.articles.view

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.ui.e_2
import refresh.RefreshComposables
import z0.f_2

class PullToRefreshContentLambda(
    private val activity: ArticleDetailActivity,
    private val listState: f_2,
) {
    /**
     * The indicator takes the list state and the view model's isRefreshing value read during
     * composition.
     */
    @Suppress("FunctionName")
    @Composable
    fun BoxScope.content() =
        RefreshComposables.RefreshIndicator(
            listState,
            activity.viewModel.isRefreshing.value,
            Modifier.align(e_2.a.m()),
        )
}
