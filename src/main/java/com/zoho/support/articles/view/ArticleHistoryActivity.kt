/*
 * Shows knowledge base history entries and lets the agent narrow them by event type, using two
 * Compose screens that share one ArticleHistoryViewModel. onCreate reads the org, entity and
 * department ids and the locale from the intent into a ModuleFilter and the view model, starts the
 * first load, and then hands the UI to NavHostRoot. On the list screen, the filter chip opens the
 * filter screen, whose toggles live in selectedFilters. Apply copies the selected tags into
 * pageItems and reloads, and pageItems then lights the chip and seeds later option lists. Refresh,
 * load-more and empty-state buttons all reload through the view model, and fetchHistory sends its
 * failures to handleError, which stops both spinners.
 */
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
import androidx.compose.foundation.layout.union
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import app.articles2.ArticleHistoryViewModel
import com.zoho.support.BaseToolbarActivity
import com.zoho.support.R
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.util.AppUtils
import com.zoho.support.util.ToastHelper
import app.articles.view.FilterChipItem
import app.articles.view.HistoryFilterRouteSerializer
import app.articles.view.ZDTopAppBar
import app.knowledgebase.DependencyModule
import app.viewmodel3.ArticleHistoryViewModelFactory
import articles.composable.ArticleHistoryFilterOption
import ai.result.ModuleFilter
import app.colors.DialogAction
import app.colors.NoDataLayoutState
import filteroption.FilterBottomBar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import network.NetworkUtils
import theme.AppTheme
import theme.flux.FluxComposeTheme
import ui.toolbarColor

/**
 * Acts as the search view's query and expand listener, so search text and the expansion of the
 * search item reach the same view model that the screens read.
 */
class ArticleHistoryActivity : BaseToolbarActivity(), SearchView.OnQueryTextListener, MenuItem.OnActionExpandListener {

    /**
     * Assigned in onCreate before setContent, so composables can read it; any access before that
     * throws UninitializedPropertyAccessException.
     */
    lateinit var viewModel: ArticleHistoryViewModel
    /**
     * Holds the ids parsed from the intent; every load and reload reads orgId and entityId from
     * here.
     */
    lateinit var filter: ModuleFilter

    /**
     * The base toolbar's back arrow ends the activity, the same as the Compose top bar's arrow.
     */
    override fun onNavigationClick(v: View) {
        closeScreen()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The factory gets its report gateway from the shared DependencyModule instance, so the
        // view model's data source is chosen there rather than in this activity.
        val vmFactory = ArticleHistoryViewModelFactory(DependencyModule.instance.createReportGateway())
        viewModel = ViewModelProvider(this, vmFactory).get(ArticleHistoryViewModel::class.java)

        // Each extra must be present and hold a decimal number: a missing extra becomes the string
        // "null", and toLong then throws NumberFormatException from onCreate.
        filter = ModuleFilter(
            intent?.getStringExtra("orgId").toString().toLong(),
            intent?.getStringExtra("entityId").toString().toLong(),
            intent?.getStringExtra("departmentid").toString().toLong(),
            Module.KNOWLEDGE_BASE
        )

        // A missing extra gives the literal text "null" here, and every later load sends that
        // locale.
        viewModel.locale = intent?.getStringExtra("locale").toString()

        // Loads only on a fresh start. On a configuration change, ViewModelProvider returns the
        // retained view model, which already holds the pages, so a second load is skipped. The
        // cache shows first, then the network's first page.
        if (savedInstanceState == null) {
            viewModel.loadHistoryPage(
                filter.orgId,
                filter.entityId,
                viewModel.locale,
                fillPages = true,
                showLoading = true,
                onFailure = HandleErrorReference(this)
            )
        }

        // setContent comes after viewModel and filter are assigned, because the composables read
        // both as soon as they first compose.
        setContent {
            AppTheme {
                NavHostRoot(this).composeContent()
            }
        }
        applyEdgeToEdgePadding()
    }

    /**
     * Builds the history list screen: a top bar with the back arrow and a filter chip, and the
     * four-argument overload of ArticleHistoryListScreen as the body. That overload is a different
     * function, so this is not recursion.
     */
    @Composable
    fun ArticleHistoryListScreen(navController: NavController) {
        // Until the LiveData emits, the state holds DialogAction.Confirm as its starting value.
        val events = viewModel.events.observeAsState(DialogAction.Confirm)
        // Drives the highlighted state of the filter chip: on while any applied filter exists.
        val isFilterMode = viewModel.pageItems.value.isNotEmpty()

        Scaffold(
            topBar = {
                ZDTopAppBar(
                    titleText = stringResource(R.string.ticketinformation_history),
                    backgroundColor = toolbarColor(),
                    navigationIconRes = R.drawable.ic_menu_back_arrow,
                    navigationContentDescription = stringResource(R.string.accessibility_content_nav_back_arrow),
                    onNavigationIconClicked = NavigationIconClickReference(this),
                    actions = listOf(
                        FilterChipItem(
                            R.drawable.ic_filter_24,
                            isFilterMode,
                            "",
                            { navController.navigate(HistoryFilterRouteSerializer) },
                            true
                        )
                    )
                )
            }
        ) { paddingValues ->
            ArticleHistoryListScreen(events, this, viewModel.groupedItems, paddingValues)
        }
    }

    /**
     * Builds the filter screen from the tags now applied. Its toggles are kept in selectedFilters,
     * separate from the applied list pageItems, so edits take effect only on Apply.
     */
    @Composable
    fun ArticleHistoryFilterOptionScreen(navController: NavController) {
        val filterTagsState = viewModel.pageItems
        // Leaving without Apply drops the unapplied toggles. Emptying the options makes the next
        // visit reseed from entries, which reflect only the applied filters.
        val clearAction = {
            AppUtils.hideKeyboard(this)
            navController.popBackStack()
            viewModel.reset()
            viewModel.selectedFilters.value = emptyList()
        }

        // The system back gesture runs the same clearAction as the top bar arrow, so both ways out
        // drop unapplied toggles.
        BackHandler(onBack = clearAction)

        // Rebuilt on each recomposition with every option marked selected when its tag is in the
        // applied list. For example, if pageItems is ["CREATED", "RESTORED"], only those two rows
        // start checked. The tag strings are what Apply writes into pageItems.
        val entries: List<ArticleHistoryFilterOption> = listOf(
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

        // Runs once when the screen enters composition. It seeds only when selectedFilters is
        // empty, so toggles made after seeding are not overwritten by the rebuilt entries on
        // recomposition.
        LaunchedEffect(Unit) {
            if (viewModel.selectedFilters.value.isEmpty()) {
                viewModel.selectedFilters.value = entries
            }
        }

        // The bottom bar pads for the union of navigation bar and keyboard insets, on the sides
        // and bottom only. This keeps Apply and Clear above the keyboard without adding top
        // padding.
        Scaffold(
            topBar = {
                ZDTopAppBar(
                    titleText = stringResource(R.string.common_filter),
                    backgroundColor = toolbarColor(),
                    navigationIconRes = R.drawable.ic_menu_back_arrow,
                    navigationContentDescription = stringResource(R.string.accessibility_content_nav_back_arrow),
                    onNavigationIconClicked = clearAction
                )
            },
            bottomBar = {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(FluxComposeTheme.currentTheme.background)
                        .windowInsetsPadding(
                            WindowInsets.navigationBars.union(WindowInsets.ime)
                                .only(WindowInsetsSides.Horizontal + WindowInsetsSides.Bottom)
                        )
                ) {
                    // The applied filters are written before the reload, which sends them. The
                    // options are not cleared here, so reopening the screen shows the toggles as
                    // applied.
                    FilterBottomBar(
                        onApply = {
                            viewModel.pageItems.value = viewModel.selectedFilters.value
                                .filter { it.isSelected }
                                .map { it.tag }
                            viewModel.reset()
                            AppUtils.hideKeyboard(this@ArticleHistoryActivity)
                            viewModel.loadHistoryPage(
                                filter.orgId,
                                filter.entityId,
                                viewModel.locale,
                                showLoading = true,
                                onFailure = HandleErrorReference(this@ArticleHistoryActivity)
                            )
                            navController.popBackStack()
                        },
                        onClear = {
                            viewModel.selectedFilters.value = viewModel.selectedFilters.value.map {
                                // Clear unchecks every option, but only in selectedFilters.
                                // pageItems and the list stay as they are until Apply is pressed;
                                // pressing Apply with nothing selected then writes an empty list,
                                // which turns the chip off.
                                it.copy(isSelected = false)
                            }
                        }
                    )
                }
            }
        ) { paddingValues ->
            ArticleHistoryFilterOptionScreen(viewModel.selectedFilters, this, paddingValues)
        }
    }

    /**
     * Builds the empty-list state. With a filter on, the primary button clears the filter and a
     * secondary button refreshes; with no filter, the primary button refreshes and no secondary
     * button is shown.
     */
    fun noHistoryState(isFilterMode: Boolean): NoDataLayoutState {
        // For example, isFilterMode true gives the primary text clear_filter and also shows the
        // secondary common_refresh; false gives common_refresh as the primary text alone.
        val buttonText = if (isFilterMode) getString(R.string.clear_filter) else getString(R.string.common_refresh)
        return NoDataLayoutState(
            iconResource = R.drawable.ic_no_history_found,
            primaryMessage = getString(R.string.no_history_entries_found),
            showPrimaryActionText = true,
            primaryActionText = buttonText,
            showSecondaryActionText = isFilterMode,
            secondaryActionText = getString(R.string.common_refresh),
            onPrimaryActionClicked = { layout ->
                layout.disableRefresh()
                layout.setRefreshVisible(false)
                layout.showProgress()
                if (isFilterMode) {
                    // Emptying both lists makes the reload send no filter and makes the next visit
                    // to the filter screen reseed with every option unchecked.
                    viewModel.pageItems.value = emptyList()
                    viewModel.selectedFilters.value = emptyList()
                    // The secondary refresh button is hidden because, once the filter is cleared,
                    // the primary button takes its place.
                    layout.setSecondaryActionVisible(false)
                }
                fetchHistory(
                    true,
                    onSuccess = {
                        lifecycleScope.launch(Dispatchers.Main) {
                            layout.hideProgress()
                            // After a filter clear succeeds, the refresh action stays hidden;
                            // after a plain refresh, it is shown again.
                            layout.setRefreshVisible(!isFilterMode)
                        }
                    },
                    onFailure = {
                        lifecycleScope.launch(Dispatchers.Main) {
                            // On failure the refresh action comes back in both modes, so the agent
                            // can retry.
                            layout.hideProgress()
                            layout.setRefreshVisible(true)
                        }
                    }
                )
            },
            onSecondaryActionClicked = { layout ->
                layout.setRefreshVisible(false)
                layout.setSecondaryActionVisible(false)
                layout.showProgress()
                fetchHistory(
                    onSuccess = {
                        lifecycleScope.launch(Dispatchers.Main) {
                            layout.hideProgress()
                        }
                    },
                    onFailure = {
                        lifecycleScope.launch(Dispatchers.Main) {
                            layout.hideProgress()
                            // Only failure restores the secondary button; after success it stays
                            // hidden.
                            layout.setSecondaryActionVisible(true)
                        }
                    }
                )
            }
        )
    }

    /**
     * Has no action buttons: only the icon and message are set, and every other field keeps the
     * NoDataLayoutState defaults.
     */
    fun noSearchResultState(): NoDataLayoutState {
        return NoDataLayoutState(
            iconResource = R.drawable.filter_empty_search_img,
            primaryMessage = getString(R.string.common_no_results_found)
        )
    }

    /**
     * Stops both the refresh and the load-more spinners whichever request failed, and tells the
     * agent why (ErrorMessageDisplay).
     */
    fun handleError(error: Throwable) {
        // The state writes and the error message are posted on the main thread, because onFailure
        // callbacks may arrive from any thread.
        lifecycleScope.launch(Dispatchers.Main) {
            viewModel.refreshing.value = false
            viewModel.loadingMore.value = false
            ErrorMessageDisplay(error, this@ArticleHistoryActivity)
        }
    }

    /**
     * Public entry points that map onto the private close, refresh and load-more paths.
     */
    fun onNavigationIconClick() = closeScreen()

    /**
     * Reloads from the first page with the current filters and sets refreshing until it ends.
     */
    fun onRefreshArticleHistory() = fetchHistory()

    fun onLoadMoreArticleHistory() = loadMore()

    // Requests the next page when more history is available
    private fun loadMore() {
        if (viewModel.hasMore) {
            // Set before the network check, so the spinner shows at once and is then cleared on
            // each path that sends no request.
            viewModel.loadingMore.value = true
            if (NetworkUtils.isNetworkAvailable()) {
                viewModel.loadHistory(
                    filter.orgId,
                    filter.entityId,
                    viewModel.locale,
                    onFailure = HandleErrorReference(this)
                )
                // After the request is sent, loadingMore stays true; in this class only
                // handleError clears it, on failure.
                return
            }
            ToastHelper.showToast(R.string.common_no_network_connection)
            viewModel.loadingMore.value = false
            return
        }
        // Also clears a spinner left on by an earlier call once no more pages remain.
        viewModel.loadingMore.value = false
    }

    /**
     * Wraps the caller's callbacks: failure runs handleError first and then onFailure, and success
     * clears refreshing first and then onSuccess. Callers therefore only update their own layout.
     */
    private fun fetchHistory(
        showLoading: Boolean = false,
        onSuccess: () -> Unit = {},
        onFailure: () -> Unit = {}
    ) {
        // Cleared on success below, or by handleError on failure.
        viewModel.refreshing.value = true
        viewModel.loadHistoryPage(
            filter.orgId,
            filter.entityId,
            viewModel.locale,
            showLoading = showLoading,
            onFailure = {
                handleError(it)
                onFailure()
            },
            onSuccess = {
                viewModel.refreshing.value = false
                onSuccess()
            }
        )
    }

    /**
     * Returning false lets SearchView carry out its default submit action; the query is already
     * stored on every change.
     */
    override fun onQueryTextSubmit(query: String?): Boolean = false

    /**
     * Stores each change of search text in the view model; a null text is ignored and leaves the
     * previous query in place. Returning true marks the change as handled.
     */
    override fun onQueryTextChange(newText: String?): Boolean {
        newText?.let {
            viewModel.query = it
        }
        return true
    }

    private fun closeScreen() {
        finish()
    }

    /**
     * Collapsing the search item resets the view model; returning true allows the collapse.
     */
    override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
        viewModel.reset()
        return true
    }

    /**
     * Expanding the search item sets isLoading; returning true allows the expansion.
     */
    override fun onMenuItemActionExpand(item: MenuItem): Boolean {
        viewModel.isLoading = true
        return true
    }

}
