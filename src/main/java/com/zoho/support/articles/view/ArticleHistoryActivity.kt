package com.zoho.support.articles.view

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.appcompat.widget.SearchView
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.union
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import app.articles2.ArticleHistoryViewModel
import colors.themeColors
import com.zoho.support.BaseToolbarActivity
import com.zoho.support.R
import com.zoho.support.component.NoDataLayout
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.util.AppUtils
import com.zoho.support.util.ToastHelper
import app.articles.view.FilterChipItem
import components.HistoryFilterRoute
import components.HistoryListRoute
import app.articles.view.ZDTopAppBar
import app.knowledgebase.DependencyModule
import app.viewmodel3.ArticleHistoryViewModelFactory
import articles.composable.ArticleHistoryFilterOption
import filteroption.FilterBottomBar
import filteroption.FilterOptionList
import ai.result.ModuleFilter
import articles.composable.ArticleHistoryList
import app.colors.DialogAction
import app.colors.NoDataLayoutState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import network.NetworkUtils
import app.genai.compose.ZSingleSelectionPickListScreen
import theme.AppTheme
import toolbar.getToolbarColor

/**
 * Knowledge-base article history screen with a list destination and a filter destination. The
 * activity is also the search listener for the filter screen's search bar, which passes this for
 * both listeners.
 */
class ArticleHistoryActivity : BaseToolbarActivity(), SearchView.OnQueryTextListener, MenuItem.OnActionExpandListener {

    /**
     * Both are set in onCreate before setContent, so composables and callbacks can read them.
     */
    lateinit var viewModel: ArticleHistoryViewModel
    lateinit var filter: ModuleFilter

    override fun onNavigationClick(v: View) {
        closeScreen()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The factory is used only when no view model exists yet for this activity.
        val vmFactory = ArticleHistoryViewModelFactory(DependencyModule.instance.createReportGateway())
        viewModel = ViewModelProvider(this, vmFactory).get(ArticleHistoryViewModel::class.java)

        filter = ModuleFilter(
            intent?.getStringExtra("orgId").toString().toLong(),
            intent?.getStringExtra("entityId").toString().toLong(),
            intent?.getStringExtra("departmentid").toString().toLong(),
            Module.KNOWLEDGE_BASE
        )

        viewModel.locale = intent?.getStringExtra("locale").toString()

        // Loads only on a fresh start. On a configuration change, ViewModelProvider returns the
        // retained view model, which already holds the pages, so a second load is skipped.
        if (savedInstanceState == null) {
            viewModel.loadHistoryWithDefaults(
                filterId = filter.id,
                departmentId = filter.departmentId,
                locale = viewModel.locale,
                clearExisting = true,
                showLoading = true,
                onError = ::onLoadError
            )
        }

        setContent {
            AppTheme {
                val navController = rememberNavController()
                // The history list is the start destination, and the filter screen is pushed from
                // the toolbar's filter chip.
                NavHost(navController = navController, startDestination = HistoryListRoute) {
                    composable<HistoryListRoute> { ArticleHistoryListScreen(navController) }
                    composable<HistoryFilterRoute> { ArticleHistoryFilterOptionScreen(navController) }
                }
            }
        }
        applyEdgeToEdgePadding()
    }

    @Composable
    fun ArticleHistoryListScreen(navController: NavController) {
        // Confirm is shown until the LiveData emits its first value.
        val events = viewModel.events.observeAsState(DialogAction.Confirm)
        val pageItems = viewModel.pageItems
        // Drives the highlighted state of the filter chip. It is seeded from the current
        // selection, and the effect below keeps it in step when a new selectedFilters list is
        // assigned.
        val isFilterMode = remember {
            mutableStateOf(!viewModel.selectedFilters.value.isEmpty())
        }
        // LaunchedEffect compares keys with equals, so assigning an equal list does not restart
        // it.
        LaunchedEffect(viewModel.selectedFilters.value) {
            isFilterMode.value = !viewModel.selectedFilters.value.isEmpty()
        }

        Scaffold(
            topBar = {
                ZDTopAppBar(
                    title = stringResource(R.string.ticketinformation_history),
                    background = getToolbarColor(),
                    navigationIcon = R.drawable.ic_menu_back_arrow,
                    navigationIconDescription = stringResource(R.string.accessibility_content_nav_back_arrow),
                    navigationClick = { closeScreen() },
                    actions = listOf(
                        FilterChipItem(
                            R.drawable.ic_filter_24,
                            isFilterMode.value,
                            "",
                            { navController.navigate(HistoryFilterRoute) },
                            true
                        )
                    )
                )
            }
        ) { paddingValues ->
            ArticleHistoryList(
                modifier = Modifier.padding(paddingValues),
                state = events.value,
                history = pageItems.value,
                isLoadingMore = viewModel.isLoadingMore.value,
                isRefreshing = viewModel.isRefreshing.value,
                noHistoryState = noHistoryState(!viewModel.selectedFilters.value.isEmpty()),
                noResultsState = noSearchResultState(),
                onLoadMore = { loadMore() },
                onRefresh = { fetchHistory() }
            )
        }
    }

    @Composable
    fun ArticleHistoryFilterOptionScreen(navController: NavController) {
        val filterTagsState = viewModel.selectedFilters
        // Leaving without Apply drops the unapplied toggles. Emptying filterOptions makes the next
        // visit reseed from entries, which reflect only the applied selectedFilters.
        val clearAction = {
            AppUtils.hideKeyboard(this)
            navController.popBackStack()
            viewModel.reset()
            viewModel.filterOptions.value = emptyList()
        }

        // System back does the same as the toolbar back and discards unapplied choices.
        BackHandler(onBack = clearAction)

        // Each option starts selected when its key is already among the applied selectedFilters.
        // The list is rebuilt on every recomposition but is only used when filterOptions is empty.
        val entries: MutableList<ArticleHistoryFilterOption> = mutableListOf(
            ArticleHistoryFilterOption(stringResource(R.string.article_created), "CREATED", filterTagsState.value.contains("CREATED")),
            ArticleHistoryFilterOption(stringResource(R.string.common_title), "TITLE_EDITED", filterTagsState.value.contains("TITLE_EDITED")),
            ArticleHistoryFilterOption(stringResource(R.string.permalink), "PERMALINK_EDITED", filterTagsState.value.contains("PERMALINK_EDITED")),
            ArticleHistoryFilterOption(stringResource(R.string.ticketinformation_status), "STATUS_CHANGED", filterTagsState.value.contains("STATUS_CHANGED")),
            ArticleHistoryFilterOption(stringResource(R.string.article_attachment_added), "ATTACHMENT_ADDED", filterTagsState.value.contains("ATTACHMENT_ADDED")),
            ArticleHistoryFilterOption(stringResource(R.string.article_attachment_removed), "ATTACHMENT_REMOVED", filterTagsState.value.contains("ATTACHMENT_REMOVED")),
            ArticleHistoryFilterOption(stringResource(R.string.article_attachment_edited), "ATTACHMENT_MODIFIED", filterTagsState.value.contains("ATTACHMENT_MODIFIED")),
            ArticleHistoryFilterOption(stringResource(R.string.article_tags_added), "TAGS_ADDED", filterTagsState.value.contains("TAGS_ADDED")),
            ArticleHistoryFilterOption(stringResource(R.string.article_tags_updated), "TAGS_EDITED", filterTagsState.value.contains("TAGS_EDITED")),
            ArticleHistoryFilterOption(stringResource(R.string.article_tags_deleted), "TAGS_DELETED", filterTagsState.value.contains("TAGS_DELETED")),
            ArticleHistoryFilterOption(stringResource(R.string.section), "SECTION_CHANGED", filterTagsState.value.contains("SECTION_CHANGED")),
            ArticleHistoryFilterOption(stringResource(R.string.article_owner_changed), "OWNER_CHANGED", filterTagsState.value.contains("OWNER_CHANGED")),
            ArticleHistoryFilterOption(stringResource(R.string.display_permission), "DISPALY_PERMISSION_CHANGED", filterTagsState.value.contains("DISPALY_PERMISSION_CHANGED")),
            ArticleHistoryFilterOption(stringResource(R.string.article_seo_information_added), "SEO_INFO_ADDED", filterTagsState.value.contains("SEO_INFO_ADDED")),
            ArticleHistoryFilterOption(stringResource(R.string.article_seo_information_updated), "SEO_INFO_EDITED", filterTagsState.value.contains("SEO_INFO_EDITED")),
            ArticleHistoryFilterOption(stringResource(R.string.article_seo_title_updated), "SEO_TITLE_CHANGED", filterTagsState.value.contains("SEO_TITLE_CHANGED")),
            ArticleHistoryFilterOption(stringResource(R.string.article_seo_keywords_changed), "SEO_KEYWORDS_CHANGED", filterTagsState.value.contains("SEO_KEYWORDS_CHANGED")),
            ArticleHistoryFilterOption(stringResource(R.string.article_seo_description_updated), "SEO_DESCRIPTION_CHANGED", filterTagsState.value.contains("SEO_DESCRIPTION_CHANGED")),
            ArticleHistoryFilterOption(stringResource(R.string.article_comment_added), "COMMENTS_ADDED", filterTagsState.value.contains("COMMENTS_ADDED")),
            ArticleHistoryFilterOption(stringResource(R.string.article_comment_updated), "COMMENTS_EDITED", filterTagsState.value.contains("COMMENTS_EDITED")),
            ArticleHistoryFilterOption(stringResource(R.string.article_comment_deleted), "COMMENTS_DELETED", filterTagsState.value.contains("COMMENTS_DELETED")),
            ArticleHistoryFilterOption(stringResource(R.string.article_moved_to_trashed), "MOVED_TO_TRASH", filterTagsState.value.contains("MOVED_TO_TRASH")),
            ArticleHistoryFilterOption(stringResource(R.string.article_restored), "RESTORED", filterTagsState.value.contains("RESTORED")),
            ArticleHistoryFilterOption(stringResource(R.string.article_expiry_scheduled), "SCHEDULED_TO_EXPIRE", filterTagsState.value.contains("SCHEDULED_TO_EXPIRE")),
            ArticleHistoryFilterOption(stringResource(R.string.article_version_created), "VERSION_CREATED", filterTagsState.value.contains("VERSION_CREATED")),
            ArticleHistoryFilterOption(stringResource(R.string.article_version_reverted), "VERSION_REVERTED", filterTagsState.value.contains("VERSION_REVERTED")),
            ArticleHistoryFilterOption(stringResource(R.string.article_version_updated), "VERSION_UPDATED", filterTagsState.value.contains("VERSION_UPDATED")),
            ArticleHistoryFilterOption(stringResource(R.string.article_version_quick_edited), "VERSION_QUICKEDIT", filterTagsState.value.contains("VERSION_QUICKEDIT")),
            ArticleHistoryFilterOption(stringResource(R.string.article_version_deleted), "VERSION_DELETED", filterTagsState.value.contains("VERSION_DELETED")),
            ArticleHistoryFilterOption(stringResource(R.string.article_translation_cloned), "TRANSLATION_CLONED", filterTagsState.value.contains("TRANSLATION_CLONED")),
            ArticleHistoryFilterOption(stringResource(R.string.article_seo_status_changed), "SEO_STATUS_CHANGED", filterTagsState.value.contains("SEO_STATUS_CHANGED")),
            ArticleHistoryFilterOption(stringResource(R.string.reset_metrics), "METRICS_CLEARED", filterTagsState.value.contains("METRICS_CLEARED")),
            ArticleHistoryFilterOption(stringResource(R.string.article_comment_converted_to_ticket), "COMMENT_CONVERT_AS_TICKET", filterTagsState.value.contains("COMMENT_CONVERT_AS_TICKET")),
            ArticleHistoryFilterOption(stringResource(R.string.article_comment_approved), "COMMENTS_APPROVED", filterTagsState.value.contains("COMMENTS_APPROVED")),
            ArticleHistoryFilterOption(stringResource(R.string.article_comment_awaiting_approval), "COMMENTS_AWAITING_APPROVAL", filterTagsState.value.contains("COMMENTS_AWAITING_APPROVAL"))
        )

        // Seeds the working options only when none exist. A non-empty list means toggles are still
        // in progress (for example after recomposition), and those are kept instead of being reset
        // to the applied filters.
        LaunchedEffect(Unit) {
            if (viewModel.filterOptions.value.isEmpty()) {
                viewModel.filterOptions.value = entries
            }
        }

        // At first composition filterOptions may still be empty because the seeding effect has not
        // run yet. The effect below refills this list once options exist.
        val entriesState = rememberSaveable { mutableStateOf(viewModel.filterOptions.value) }
        // Options whose label matches the search query
        LaunchedEffect(viewModel.query, viewModel.filterOptions.value) {
            entriesState.value = viewModel.filterOptions.value.filter {
                (it.displayLabel.lowercase().startsWith(viewModel.query.lowercase())
                        || it.displayLabel.lowercase().contains(viewModel.query.lowercase()))
            }.toMutableList()
        }

        Scaffold(
            topBar = {
                ZSingleSelectionPickListScreen(
                    title = stringResource(R.string.common_filter),
                    searchQuery = viewModel.query,
                    isSearching = viewModel.isLoading,
                    onBackPressed = clearAction,
                    onQueryTextListener = this,
                    onActionExpandListener = this
                )
            },
            bottomBar = {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(themeColors().background)
                        .windowInsetsPadding(
                            WindowInsets.navigationBars.union(WindowInsets.ime)
                                .only(WindowInsetsSides.Horizontal + WindowInsetsSides.Bottom)
                        )
                ) {
                    // selectedFilters is written before the reload, and the reload receives no
                    // filter list as an argument. filterOptions is not cleared here, so reopening
                    // the screen shows the toggles as applied.
                    FilterBottomBar(
                        onApply = {
                            viewModel.selectedFilters.value = viewModel.filterOptions.value
                                .filter { it.isSelected }
                                .map { it.key }
                            viewModel.reset()
                            AppUtils.hideKeyboard(this@ArticleHistoryActivity)
                            viewModel.loadHistoryWithDefaults(
                                filterId = filter.id,
                                departmentId = filter.departmentId,
                                locale = viewModel.locale,
                                showLoading = true,
                                onError = ::onLoadError
                            )
                            navController.popBackStack()
                        },
                        onClear = {
                            viewModel.filterOptions.value = viewModel.filterOptions.value.map {
                                it.copy(isSelected = false)
                            }
                        }
                    )
                }
            }
        ) { paddingValues ->
            FilterOptionList(
                modifier = Modifier.padding(paddingValues),
                options = entriesState.value,
                onOptionToggle = { option ->
                    viewModel.filterOptions.value = viewModel.filterOptions.value.map {
                        if (it.key == option.key) it.copy(isSelected = !it.isSelected) else it
                    }
                }
            )
        }
    }

    /**
     * In filter mode the primary button clears the filters and refetches, while the secondary
     * button refreshes with the filters kept. Otherwise the primary button is a plain refresh.
     */
    fun noHistoryState(isFilterMode: Boolean): NoDataLayoutState {
        val buttonText = if (isFilterMode) getString(R.string.clear_filter) else getString(R.string.common_refresh)
        return NoDataLayoutState(
            imageRes = R.drawable.ic_no_history_found,
            message = getString(R.string.no_history_entries_found),
            showButton = true,
            buttonText = buttonText,
            showSecondaryButton = isFilterMode,
            secondaryButtonText = getString(R.string.common_refresh),
            onButtonClick = { layout ->
                layout.disableButton()
                layout.setButtonVisible(false)
                layout.showLoading()
                if (isFilterMode) {
                    // Both lists are emptied. Clearing selectedFilters makes the refetch
                    // unfiltered, and clearing filterOptions makes the filter screen reseed with
                    // nothing selected.
                    viewModel.selectedFilters.value = emptyList()
                    viewModel.filterOptions.value = emptyList()
                    layout.setSecondaryButtonVisible(false)
                }
                fetchHistory(
                    true,
                    onSuccess = {
                        lifecycleScope.launch(Dispatchers.Main) {
                            layout.hideLoading()
                            // After filters are cleared the button stays hidden on success, since
                            // that layout no longer applies. A plain refresh shows it again.
                            layout.setButtonVisible(!isFilterMode)
                        }
                    },
                    onFailure = {
                        lifecycleScope.launch(Dispatchers.Main) {
                            layout.hideLoading()
                            // On failure the primary button returns so the user can retry.
                            layout.setButtonVisible(true)
                        }
                    }
                )
            },
            onSecondaryButtonClick = { layout ->
                layout.disableSecondaryButton()
                layout.hideButton()
                layout.setSecondaryButtonVisible(false)
                layout.showLoading()
                fetchHistory(
                    onSuccess = {
                        lifecycleScope.launch(Dispatchers.Main) {
                            layout.hideLoading()
                        }
                    },
                    onFailure = {
                        lifecycleScope.launch(Dispatchers.Main) {
                            layout.hideLoading()
                            // The secondary button is restored only on failure. On success the
                            // list replaces this empty layout.
                            layout.setSecondaryButtonVisible(true)
                        }
                    }
                )
            }
        )
    }

    fun noSearchResultState(): NoDataLayoutState {
        return NoDataLayoutState(
            imageRes = R.drawable.filter_empty_search_img,
            message = getString(R.string.common_no_results_found),
            showButton = false
        )
    }

    /**
     * Stops both the refresh and the load-more spinners whichever request failed. A null message
     * shows an empty toast.
     */
    private fun onLoadError(error: Throwable) {
        lifecycleScope.launch(Dispatchers.Main) {
            viewModel.isRefreshing.value = false
            viewModel.isLoadingMore.value = false
            ToastHelper.showToast(error.message.orEmpty())
        }
    }

    // Requests the next page when more history is available
    private fun loadMore() {
        // With no pages left, the load-more flag is cleared so the footer spinner stops.
        if (viewModel.hasMorePages()) {
            viewModel.isLoadingMore.value = true
            if (NetworkUtils.isNetworkAvailable()) {
                viewModel.loadNextPage(
                    filter.id,
                    filter.departmentId,
                    viewModel.locale,
                    onError = ::onLoadError
                )
                return
            }
            // When offline, only a toast is shown and no request is sent.
            ToastHelper.showToast(R.string.common_no_network_connection)
            return
        }
        viewModel.isLoadingMore.value = false
    }

    private fun fetchHistory(
        showLoading: Boolean = false,
        onSuccess: () -> Unit = {},
        onFailure: () -> Unit = {}
    ) {
        // Cleared on success below, or by onLoadError on failure.
        viewModel.isRefreshing.value = true
        viewModel.loadHistoryWithDefaults(
            filterId = filter.id,
            departmentId = filter.departmentId,
            locale = viewModel.locale,
            showLoading = showLoading,
            onError = {
                onLoadError(it)
                onFailure()
            },
            onSuccess = {
                viewModel.isRefreshing.value = false
                onSuccess()
            }
        )
    }

    /**
     * Returning false leaves submit to the SearchView's default handling. Filtering is driven by
     * text changes instead.
     */
    override fun onQueryTextSubmit(query: String?): Boolean = false

    override fun onQueryTextChange(newText: String?): Boolean {
        // A null text is ignored and the previous query is kept. Each change restarts the
        // filtering effect keyed on viewModel.query.
        newText?.let {
            viewModel.query = it
        }
        return true
    }

    private fun closeScreen() {
        finish()
    }

    /**
     * Collapsing the search view calls reset. Returning true lets the collapse proceed.
     */
    override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
        viewModel.reset()
        return true
    }

    /**
     * Returning true lets the search view expand.
     */
    override fun onMenuItemActionExpand(item: MenuItem): Boolean {
        viewModel.setLoading(true)
        return true
    }

}
