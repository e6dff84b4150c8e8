/*
 * Shows the article history filter options as a lazy list on a themed background, or an
 * empty-result layout when there are none. Rows are read from filterOptionState. A row click
 * instead rewrites activity.viewModel.selectedFilters, flipping isSelected on the entry whose tag
 * matches. It assigns a new list rather than editing the old one, so the state sees a new value.
 */
package com.zoho.support.articles.view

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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

import activities.list.compose.NoDataLayout

import articles.composable.ArticleHistoryFilterOption
import articles.composable.ArticleHistoryFilterItem

import theme.flux.FluxComposeTheme

@Composable
fun ArticleHistoryFilterOptionScreen(
    filterOptionState: MutableState<List<ArticleHistoryFilterOption>>,
    activity: ArticleHistoryActivity,
    paddingValues: PaddingValues
) {
    // The background comes before the padding so it also fills the padded area. Horizontal
    // safe-drawing insets are added on top of the scaffold padding.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(FluxComposeTheme.currentTheme().filterScreenBackground())
            .padding(paddingValues)
            .windowInsetsPadding(WindowInsets.safeDrawing.only(WindowInsetsSides.Horizontal))
    ) {
        // Reading value during composition subscribes this screen, so it recomposes whenever the
        // option list is replaced.
        val options = filterOptionState.value
        if (options.isNotEmpty()) {
            LazyColumn(
                modifier = Modifier.fillMaxSize()
            ) {
                itemsIndexed(
                    items = options,
                    key = { _, item -> item.tag }
                ) { _, item ->
                    ArticleHistoryFilterItem(item, onClick = { _ ->
                        // Toggle the selection of the clicked option
                        activity.viewModel.selectedFilters.value =
                            activity.viewModel.selectedFilters.value.map {
                                // Entries are matched by tag, not by position. For example, [A
                                // off, B on] becomes [A off, B off] after clicking B. A tag that
                                // is missing from selectedFilters leaves that list unchanged.
                                if (it.tag == item.tag) {
                                    it.copy(isSelected = !it.isSelected)
                                } else {
                                    it
                                }
                            }
                    })
                }
            }
        } else {
            // Reached only when the option list is empty.
            NoDataLayout(activity.noSearchResultState())
        }
    }
}
