package com.zoho.support.articles.view

import com.zoho.support.R
import com.zoho.support.util.AppUtils
import com.zoho.support.util.ToastHelper
import com.zoho.support.view.CustomViewActivity
import kotlinx.coroutines.flow.FlowCollector
import network.NetworkUtils
import app.loading.ViewHeaderEffect
import app.loading.ViewHeaderProps

class ArticlesListFragment : ViewHeaderBaseFragment() {
    
    // --- Task: Multilingual Menu ---
    private suspend fun multilingualMenuVisibilityTask(isVisible: Boolean?) {
        // A null value throws NullPointerException here, so callers must pass true or false.
        multilingualMenuItem.isVisible = isVisible!!
    }
    
    // --- Task: Category Loader ---
    private suspend fun categoryLoadTask() {
        viewModel.categoryQueryFlow.collect(CategoryCollector())
    }
    
    private suspend fun articleLoadTask() {
        viewModel.refreshFlow.collect(ArticleLoadCollector())
    }
    
    private suspend fun retryTask() {
        viewModel.statusFlow.collect(RetryCollector())
    }
    
    private suspend fun viewStateTask() {
        viewModel.selectedFilter.effects.collect(ViewStateCollector())
    }
    
    // --- Collectors ---
    private inner class CategoryCollector : FlowCollector<String> {
        override suspend fun emit(value: String) {
            // A categoryIdState of 0 means department-wide loading, and an empty value then does
            // nothing; any other id reloads that category with the current search query.
            if (viewModel.categoryIdState.value == 0L) {
                if (value.isNotEmpty()) {
                    if (NetworkUtils.isNetworkAvailable()) {
                        // A department id of 0 is sent as null
                        viewModel.loadArticles(
                            filter.orgId,
                            filter.departmentId.takeIf { it != 0L },
                            onError = ::handleCategoryError
                        )
                    } else {
                        // Offline with no category, the header and list are swapped for
                        // rootCategoryErrorView; the other offline paths only show a toast.
                        ToastHelper.hideView(viewHeaderBlockContainer)
                        ToastHelper.hideView(composeView)
                        ToastHelper.showView(rootCategoryErrorView)
                        ToastHelper.showErrorToast(R.string.common_no_network_connection)
                    }
                }
            } else {
                if (NetworkUtils.isNetworkAvailable()) {
                    viewModel.loadCategoryArticles(
                        filter.orgId,
                        viewModel.categoryIdState.value,
                        viewModel.searchQueryState.value
                    )
                } else {
                    ToastHelper.showErrorToast(R.string.common_no_network_connection)
                }
            }
        }
    }
    
    private inner class ArticleLoadCollector : FlowCollector<Long> {
        override suspend fun emit(value: Long) {
            // Props are set before onHeaderAttach so the header attaches with the emitted category
            // id.
            viewModel.selectedFilter.updateProps(
                ViewHeaderProps(
                    filter.orgId,
                    filter.departmentId,
                    AppUtils.convertDeskModuleToPeldeVoModule(filter.module),
                    true,
                    value
                )
            )
            onHeaderAttach()
            
            if (NetworkUtils.isNetworkAvailable()) {
                viewModel.loadCategoryArticles(
                    filter.orgId,
                    value,
                    viewModel.searchQueryState.value
                )
            } else {
                ToastHelper.showErrorToast(R.string.common_no_network_connection)
            }
        }
    }
    
    private inner class RetryCollector : FlowCollector<String> {
        override suspend fun emit(value: String) {
            // The is-check also rejects a null activity.
            if (activity != null && activity is CustomViewActivity) {
                (activity as CustomViewActivity).updateFilterSortVisibility()
            }
            
            if (NetworkUtils.isNetworkAvailable()) {
                // forceRefresh is always true here, so a retry reloads even when articles are
                // already held.
                viewModel.reloadArticles(
                    filter.orgId,
                    filter.departmentId,
                    forceRefresh = true,
                    onError = ::handleArticleError
                )
            } else {
                ToastHelper.showErrorToast(R.string.common_no_network_connection)
            }
        }
    }
    
    private inner class ViewStateCollector : FlowCollector<ViewHeaderEffect> {
        override suspend fun emit(value: ViewHeaderEffect) {
            // LoadViewError and ViewLoaded cause no action in this collector.
            when (value) {
                is ViewHeaderEffect.LoadViewError -> {}
                is ViewHeaderEffect.MoreActionsSelected -> {
                    onLocaleMenuClicked(requireContext(), viewHeaderBlockContainer)
                }
                is ViewHeaderEffect.ViewLoaded -> {}
                // Matched by equality, not type, so this effect is a single object.
                ViewHeaderEffect.ViewPickerHeaderClicked -> {
                    // Only set to true here; nothing in this class resets it.
                    viewModel.selectionFlags.value = true
                }
            }
        }
    }
}
