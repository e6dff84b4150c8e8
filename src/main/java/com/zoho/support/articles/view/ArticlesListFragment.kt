/*
 * Shows the knowledge-base articles for one department filter as a Compose list, with
 * pull-to-refresh, paging, a search field and a category picker sheet. All list state lives in an
 * activity-scoped ArticlesListViewModel; the fragment reads its state in composition and writes
 * user actions back into it. onViewCreated seeds the header props, starts collectors that live
 * while the view is STARTED, and asks for the first, non-forced load. Each collector reacts to one
 * view-model flow (category query, chosen category id, retry status, header effects) by checking
 * the network and then either calling a load method or showing a toast or the error view. Load
 * failures are routed through showLoadErrorAction, which maps AppError cases to messages.
 */
package com.zoho.support.articles.view

import com.zoho.support.R
import com.zoho.support.util.AppUtils
import com.zoho.support.util.ToastHelper
import com.zoho.support.view.CustomViewActivity
import kotlinx.coroutines.flow.FlowCollector
import network.NetworkUtils
import app.loading.ViewHeaderEffect
import app.loading.ViewHeaderProps
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.CreationExtras
import com.zoho.desk.data.network.common.AppError
import com.zoho.support.component.NoDataLayout
import com.zoho.support.util.AttachmentUtils
import kotlinx.coroutines.launch
import ai.result.ModuleFilter
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.compose.material3.MaterialTheme
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.article3.ArticleListModel
import app.article3.CategoryNode
import articles.composable.CategoryTreeBottomSheet
import app.velmetia.ModuleView
import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ListItem
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.collectAsState
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.ui.res.stringResource
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import com.zoho.support.coroutinebase.domain.model.Module

class ArticlesListFragment : ViewHeaderBaseFragment() {

    /**
     * Scoped to the activity, so this view model outlives a recreated fragment and is the same
     * instance for anything else in that activity that asks for ArticlesListViewModel the same
     * way.
     */
    val viewModel: ArticlesListViewModel by activityViewModels()
    /**
     * The base header reads its state from the view model's selectedFilter, so header state
     * survives with the view model rather than the fragment.
     */
    override val headerViewModel get() = viewModel.selectedFilter
    /**
     * These three stay null until the host calls setupMenuItems; every later use goes through a
     * safe call, so a missing item is skipped.
     */
    private var multilingualMenuItem: MenuItem? = null
    private var filterAndSortMenuItem: MenuItem? = null
    private var searchMenuItem: MenuItem? = null

    companion object {
        /**
         * The filter is stored under the key "filter"; code that reads the argument back must use
         * the same key.
         */
        fun newInstance(filter: ModuleFilter) = ArticlesListFragment().apply {
            arguments = Bundle().apply { putParcelable("filter", filter) }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Content is set again every time the view is created, so a recreated view gets a fresh
        // composition that reads the state kept in the view model.
        composeView.setContent { MaterialTheme { ArticleListContent() } }
        // The retry button on the full-screen error view goes through the same path as the no-data
        // primary action: restore the layout, then retry.
        rootCategoryErrorView.setRefreshOnClickListener { onNoDataLayoutPrimaryActionClicked(rootCategoryErrorView) }
        // The header starts with 0L as its last argument; ArticleLoadCollector later sends the
        // same props with the id that refreshFlow emits.
        viewModel.selectedFilter.updateProps(
            ViewHeaderProps(filter.orgId, filter.departmentId, AppUtils.convertDeskModuleToPeldeVoModule(filter.module), true, 0L)
        )
        onHeaderAttach()
        // Scoped to the view lifecycle, so the collectors end with the view and not with the
        // fragment.
        viewLifecycleOwner.lifecycleScope.launch {
            // repeatOnLifecycle cancels all five collectors when the view drops below STARTED and
            // relaunches them when it starts again, so nothing is collected while the fragment is
            // in the background.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { categoryLoadTask() }
                launch { articleLoadTask() }
                launch { retryTask() }
                launch { viewStateTask() }
                // Each visibility value is pushed to the language menu item; setupMenuItems
                // applies the current value once, and this keeps it in sync afterwards.
                launch { viewModel.multilingualAvailability.collect { multilingualMenuVisibilityTask(it) } }
            }
        }
        // The first load passes forceRefresh = false; reloadList and RetryCollector pass true.
        viewModel.reloadArticles(filter.orgId, filter.departmentId, forceRefresh = false, onError = ::handleArticleError)
        // the home screen's menu hands its knowledge-base items (search, filter, language) to this list once it shows
        requireActivity().invalidateOptionsMenu()
    }

    /** The articles (title, category): pull to refresh, the next page when the last row shows. */
    @OptIn(ExperimentalMaterial3Api::class)
    @androidx.compose.runtime.Composable
    private fun ArticleListContent() {
        val articles = viewModel.articles.value
        val searching = viewModel.searchMode.collectAsState().value
        val query = viewModel.searchQueryState.collectAsState().value
        // The search field while the search action is on: its text is the search (categoryQueryFlow).
        // The header's view picker (ViewPickerHeaderClicked) opens the category picker.
        if (viewModel.selectionFlags.collectAsState().value) {
            // Keyed on Unit, so this runs once each time the sheet enters composition, and only
            // fetches the first root page when none are loaded yet; reopening the picker keeps
            // categories that were already fetched.
            LaunchedEffect(Unit) { if (viewModel.rootCategories.value.isEmpty()) onLoadMoreRootCategories() }
            CategoryTreeBottomSheet(
                sheetTitle = stringResource(R.string.search_by_category), renamedEntityName = stringResource(R.string.common_articles),
                categoryNodes = viewModel.rootCategories.value, expandSubChildNode = CategoryTreeFetchRef(this),
                onSelectNode = CategoryNodeSelectRef(this), selectedPath = viewModel.selectedPath.value,
                selectedCategoryId = viewModel.categoryIdState.collectAsState().value,
                hasMore = viewModel.hasMoreRootCategories.value, onLoadMore = RootCategoryLoadMoreRef(this),
                onDismiss = { viewModel.selectionFlags.value = false }
            )
        }
        Column {
            // Each keystroke is written straight to searchQueryState;
            // onNoSearchResultPrimaryActionClicked clears the field by setting that state to "".
            if (searching) TextField(query, { viewModel.searchQueryState.value = it },
                Modifier.fillMaxWidth(), placeholder = { Text(stringResource(R.string.common_search)) })
            // Pull-to-refresh runs reloadList, which is a forced reload.
            PullToRefreshBox(isRefreshing = viewModel.isRefreshing.value, onRefresh = ::onRefreshArticleList) {
                LazyColumn {
                    // The key joins id and locale, so the same article in two languages gets two
                    // rows; for example, id 42 with locale "en" gives the key "42en".
                    items(articles, key = { it.id.toString() + it.locale }) { article ->
                        ListItem(
                            headlineContent = { Text(article.title) },
                            supportingContent = { Text(article.categoryName) },
                            modifier = Modifier.clickable { onArticleClicked(article) }
                        )
                        // Paging trigger: once the last row is composed and more pages exist, one
                        // page is requested. The effect is keyed by that article, so it runs once
                        // per distinct last row, and a newly appended page makes a new last row
                        // that can trigger the next page.
                        if (article == articles.last() && viewModel.hasMore.value) {
                            LaunchedEffect(article) { onLoadMoreArticles() }
                        }
                    }
                }
            }
        }
    }

    override fun getLocales() = viewModel.locales

    /**
     * The chosen locale is stored before the reload, so the forced reload fetches articles in that
     * language.
     */
    override fun onLocaleSelected(locale: String) {
        viewModel.locale = locale
        reloadList()
    }

    /**
     * Opens the base class's locale menu anchored on the header container; a MoreActionsSelected
     * header effect opens the same menu.
     */
    fun toggleMultilingual() = onLocaleMenuClicked(requireContext(), viewHeaderBlockContainer)

    /** The list's view: the knowledge base of the filter's department; the header's view id is the chosen category. */
    fun getListConfig() = ModuleView(
        viewModel.categoryIdState.value, viewModel.getArticleTitle(), viewModel.getArticleTitle(), module = Module.KNOWLEDGE_BASE,
        departmentId = filter.departmentId, orgId = filter.orgId, isCustomView = false
    )

    /**
     * Forced reload with the filter's org and department; failures go to handleArticleError.
     */
    fun reloadList() = viewModel.reloadArticles(filter.orgId, filter.departmentId, forceRefresh = true, onError = ::handleArticleError)

    fun isPublishedView() = viewModel.publishedView

    fun setupMenuItems(filterSortItem: MenuItem?, languageItem: MenuItem?, searchItem: MenuItem?) {
        filterAndSortMenuItem = filterSortItem
        multilingualMenuItem = languageItem
        searchMenuItem = searchItem
        // The search item only flips searchMode, which shows or hides the TextField in
        // ArticleListContent; returning true marks the click as handled.
        searchItem?.setOnMenuItemClickListener { viewModel.searchMode.value = !viewModel.searchMode.value; true }
        // Sets the starting visibility from the current value; later changes arrive through the
        // multilingualAvailability collector.
        languageItem?.isVisible = viewModel.multilingualAvailability.value
    }

    fun onArticleClicked(article: ArticleListModel) {
        val intent = Intent(requireContext(), ArticleDetailActivity::class.java)
        // The article and org ids are sent as strings, so ArticleDetailActivity must read these
        // extras as strings, together with the article's own locale.
        intent.putExtra("articleId", article.id.toString())
        intent.putExtra("orgId", filter.orgId.toString())
        intent.putExtra("locale", article.locale)
        startActivity(intent)
    }

    fun onRefreshArticleList() = reloadList()

    /** A category chosen in the picker: the picker closes and the list shows that category's articles. */
    fun onCategoryNodeSelected(node: CategoryNode) {
        // The flag is cleared before the selection is applied, so the sheet closes no matter what
        // the selection goes on to load.
        viewModel.selectionFlags.value = false
        viewModel.selectCategory(node)
    }

    /**
     * Expands a node's children; failures show the same category toast as loading root pages.
     */
    fun fetchCategoryTree(node: CategoryNode) = viewModel.fetchCategoryTree(filter.orgId, node, ::handleCategoryLoadError)

    fun onLoadMoreRootCategories() {
        // Requests the next page of root categories; the sheet calls it for paging and for its
        // first open.
        viewModel.loadRootCategories(filter.orgId, ::handleCategoryLoadError)
    }

    /**
     * Every failure gives the same fixed toast, whatever the error.
     */
    private fun handleCategoryLoadError(error: Throwable) {
        AttachmentUtils.showErrorToast(R.string.error_while_loading_categories)
    }

    fun onLoadMoreArticles() = viewModel.loadMore()

    fun handleArticleError(error: Throwable) = showLoadErrorAction(error)

    /** The list can't be shown: the error view takes the place of the header and list. */
    fun handleCategoryError(error: Throwable) {
        ToastHelper.hideView(viewHeaderBlockContainer)
        ToastHelper.hideView(composeView)
        ToastHelper.showView(rootCategoryErrorView)
        showLoadErrorAction(error)
    }

    fun onNoDataLayoutPrimaryActionClicked(layout: NoDataLayout) {
        // The layout is restored before retry, so the list is visible again while new data loads.
        showCategoryErrorLayoutAction()
        viewModel.retry()
    }

    /**
     * Both secondary actions only reset the given layout: its progress is hidden and its refresh
     * control shown.
     */
    fun onNoDataLayoutSecondaryActionClicked(layout: NoDataLayout) = showNoDataLayoutAction(layout)

    fun onNoSearchResultPrimaryActionClicked(layout: NoDataLayout) {
        // Clearing the query empties the search field, whose text is bound to this state.
        viewModel.searchQueryState.value = ""
    }

    fun onNoSearchResultSecondaryActionClicked(layout: NoDataLayout) = showNoDataLayoutAction(layout)

    fun onWorkModeMenuDismissed() {
        // Rebuilds the host's options menu; activity is null once the fragment is detached, and
        // then nothing happens.
        activity?.invalidateOptionsMenu()
    }
    
    // --- Task: Multilingual Menu ---
    private suspend fun multilingualMenuVisibilityTask(isVisible: Boolean?) {
        multilingualMenuItem?.isVisible = isVisible!!
    }
    
    // --- Task: Category Loader ---
    private suspend fun categoryLoadTask() {
        // A new collector is created on each lifecycle restart; it holds no state of its own.
        viewModel.categoryQueryFlow.collect(CategoryCollector())
    }
    
    private suspend fun articleLoadTask() {
        viewModel.refreshFlow.collect(ArticleLoadCollector())
    }
    
    private suspend fun retryTask() {
        viewModel.statusFlow.collect(RetryCollector())
    }
    
    private suspend fun viewStateTask() {
        viewModel.selectedFilter.outputFlow.collect(ViewStateCollector())
    }
    
    // --- Collectors ---
    private inner class CategoryCollector : FlowCollector<String> {
        override suspend fun emit(value: String) {
            // A category id of 0 takes the first branch: an empty query does nothing and a
            // non-empty one loads by department, for example "vpn" with department 0 loads with
            // null. Any other id, say 17, loads category 17 with the current searchQueryState even
            // when the emitted text is empty.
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
                        // Offline with no category, the list is replaced by the error view as well
                        // as the toast; with a category chosen, only the toast is shown.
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
    
    /**
     * refreshFlow emits a category id, which becomes the header's last argument before the
     * articles for that id are loaded.
     */
    private inner class ArticleLoadCollector : FlowCollector<Long> {
        override suspend fun emit(value: Long) {
            viewModel.selectedFilter.updateProps(
                ViewHeaderProps(
                    filter.orgId,
                    filter.departmentId,
                    AppUtils.convertDeskModuleToPeldeVoModule(filter.module),
                    true,
                    value
                )
            )
            // Re-attaching the header after updating its props keeps the header in step with the
            // chosen category.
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
            // Filter and sort visibility is refreshed only when the host is a CustomViewActivity;
            // other hosts skip this step.
            if (activity != null && activity is CustomViewActivity) {
                (activity as CustomViewActivity).updateFilterSortVisibility()
            }
            
            // A retry always forces a reload of the whole department list, whatever text the
            // status flow emitted.
            if (NetworkUtils.isNetworkAvailable()) {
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
            // Load errors and loaded views need no reaction here; only the more-actions and
            // view-picker effects change anything.
            when (value) {
                is ViewHeaderEffect.LoadViewError -> {}
                is ViewHeaderEffect.MoreActionsSelected -> {
                    onLocaleMenuClicked(requireContext(), viewHeaderBlockContainer)
                }
                is ViewHeaderEffect.ViewLoaded -> {}
                // Setting the flag puts the category sheet into ArticleListContent's composition.
                ViewHeaderEffect.ViewPickerHeaderClicked -> {
                    // The picker resets it when it closes.
                    viewModel.selectionFlags.value = true
                }
            }
        }
    }


    private fun showLoadErrorAction(error: Throwable) {
        // Launched on the fragment's lifecycleScope so the message runs on that scope even when an
        // error callback arrives from elsewhere.
        lifecycleScope.launch {
            when (error) {
                AppError.Unauthorized -> {
                    AttachmentUtils.showErrorToast(R.string.unauthorized_article)
                }
                AppError.NetworkUnavailable -> {
                    AttachmentUtils.showErrorToast(R.string.common_no_network_connection)
                }
                AppError.ForbiddenMobileAccess -> {
                    // The org (portal) id is passed as a string to the forbidden-access handler.
                    AppUtils.handleForbiddenAccess(filter.orgId.toString())
                }
                else -> {
                    // Any other error shows a generic message formatted with the article title
                    // from the view model.
                    AttachmentUtils.showToast(getString(R.string.error_while_loading_loading_articles, viewModel.getArticleTitle()))
                }
            }
        }
    }

    /**
     * Reverses handleCategoryError: the header and list come back and the error view is hidden.
     */
    private fun showCategoryErrorLayoutAction() {
        lifecycleScope.launch {
            AttachmentUtils.showView(viewHeaderBlockContainer)
            AttachmentUtils.showView(composeView)
            AttachmentUtils.hideView(rootCategoryErrorView)
        }
    }

    private fun showNoDataLayoutAction(layout: NoDataLayout) {
        lifecycleScope.launch {
            // Stops the layout's progress and shows its refresh control so the user can try again.
            layout.hideProgress()
            layout.setRefreshVisible(true)
        }
    }

    // Resolves view-model creation extras, falling back to the hosting activity's defaults
    private class CreationExtrasProvider(
        private val function: (() -> CreationExtras)?,
        private val fragment: Fragment
    ) : Function0<CreationExtras> {

        /**
         * A null function and a function that returns null both fall back to the activity's
         * default extras.
         */
        override fun invoke(): CreationExtras {
            val extras = function?.invoke()
            if (extras != null) {
                return extras
            }
            return fragment.requireActivity().defaultViewModelCreationExtras
        }
    }

    private class ViewModelFactoryProvider(
        private val fragment: Fragment
    ) : Function0<ViewModelProvider.Factory> {

        override fun invoke(): ViewModelProvider.Factory {
            // Uses the activity's default factory, so view models are built the same way as for
            // the activity itself.
            return fragment.requireActivity().defaultViewModelProviderFactory
        }
    }

    /**
     * Wraps onWorkModeMenuDismissed as a no-argument function.
     */
    private class WorkModeMenuDismissRef(
        private val receiver: Any
    ) : () -> Unit {

        /**
         * The cast throws ClassCastException if the receiver is not an ArticlesListFragment.
         */
        override fun invoke() {
            (receiver as ArticlesListFragment).onWorkModeMenuDismissed()
        }
    }

    /**
     * Takes the single NoDataLayout parameter of the target method.
     */
    private class NoSearchPrimaryActionRef(
        private val receiver: Any
    ) : (NoDataLayout) -> Unit {

        /**
         * Adapts the primary no-search action, which clears the query, to a function that takes a
         * NoDataLayout.
         */
        override fun invoke(layout: NoDataLayout) {
            (receiver as ArticlesListFragment).onNoSearchResultPrimaryActionClicked(layout)
        }
    }

    private class ViewModelStoreProvider(
        private val fragment: Fragment
    ) : Function0<ViewModelStore> {

        /**
         * Returns the activity's store, which is why view models looked up through it are shared
         * across the activity's fragments.
         */
        override fun invoke(): ViewModelStore {
            return fragment.requireActivity().viewModelStore
        }
    }

    private class NoSearchSecondaryActionRef(
        private val receiver: Any
    ) : (NoDataLayout) -> Unit {

        /**
         * Forwards to the secondary no-search action, which resets the layout's progress and
         * refresh control.
         */
        override fun invoke(layout: NoDataLayout) {
            (receiver as ArticlesListFragment).onNoSearchResultSecondaryActionClicked(layout)
        }
    }

    private class NoDataPrimaryActionRef(
        private val receiver: Any
    ) : (NoDataLayout) -> Unit {

        /**
         * Forwards to the no-data primary action: restore the list layout, then retry.
         */
        override fun invoke(layout: NoDataLayout) {
            (receiver as ArticlesListFragment).onNoDataLayoutPrimaryActionClicked(layout)
        }
    }

    private class NoDataSecondaryActionRef(
        private val receiver: Any
    ) : (NoDataLayout) -> Unit {

        /**
         * Forwards to the no-data secondary action, which resets the given layout.
         */
        override fun invoke(layout: NoDataLayout) {
            (receiver as ArticlesListFragment).onNoDataLayoutSecondaryActionClicked(layout)
        }
    }

    private class ArticleErrorHandlerRef(
        private val receiver: Any
    ) : (Throwable) -> Unit {

        /**
         * Adapts handleArticleError to a (Throwable) -> Unit so it can be passed where an error
         * callback is expected.
         */
        override fun invoke(error: Throwable) {
            (receiver as ArticlesListFragment).handleArticleError(error)
        }
    }

    private class ArticleErrorHandlerRefB(
        private val receiver: Any
    ) : (Throwable) -> Unit {

        /**
         * Same forwarding as ArticleErrorHandlerRef, and it casts the receiver the same way.
         */
        override fun invoke(error: Throwable) {
            (receiver as ArticlesListFragment).handleArticleError(error)
        }
    }

    private class ArticleErrorHandlerRefC(
        private val receiver: Any
    ) : (Throwable) -> Unit {

        /**
         * Same forwarding to handleArticleError.
         */
        override fun invoke(error: Throwable) {
            (receiver as ArticlesListFragment).handleArticleError(error)
        }
    }

    private class ArticleErrorHandlerRefD(
        private val receiver: Any
    ) : (Throwable) -> Unit {

        /**
         * Same forwarding to handleArticleError.
         */
        override fun invoke(error: Throwable) {
            (receiver as ArticlesListFragment).handleArticleError(error)
        }
    }

    private class ArticleErrorHandlerRefE(
        private val receiver: Any
    ) : (Throwable) -> Unit {

        /**
         * Same forwarding to handleArticleError.
         */
        override fun invoke(error: Throwable) {
            (receiver as ArticlesListFragment).handleArticleError(error)
        }
    }

    private class ArticleErrorHandlerRefF(
        private val receiver: Any
    ) : (Throwable) -> Unit {

        /**
         * Same forwarding to handleArticleError.
         */
        override fun invoke(error: Throwable) {
            (receiver as ArticlesListFragment).handleArticleError(error)
        }
    }

    private class ArticleErrorHandlerRefG(
        private val receiver: Any
    ) : (Throwable) -> Unit {

        /**
         * Same forwarding to handleArticleError.
         */
        override fun invoke(error: Throwable) {
            (receiver as ArticlesListFragment).handleArticleError(error)
        }
    }

    private class ArticleErrorHandlerRefH(
        private val receiver: Any
    ) : (Throwable) -> Unit {

        /**
         * Same forwarding to handleArticleError.
         */
        override fun invoke(error: Throwable) {
            (receiver as ArticlesListFragment).handleArticleError(error)
        }
    }

    private class ArticleErrorHandlerRefI(
        private val receiver: Any
    ) : (Throwable) -> Unit {

        /**
         * Same forwarding to handleArticleError.
         */
        override fun invoke(error: Throwable) {
            (receiver as ArticlesListFragment).handleArticleError(error)
        }
    }

    private class CategoryErrorHandlerRef(
        private val receiver: Any
    ) : (Throwable) -> Unit {

        /**
         * Forwards to handleCategoryError, which swaps the list for the error view before showing
         * the message.
         */
        override fun invoke(error: Throwable) {
            (receiver as ArticlesListFragment).handleCategoryError(error)
        }
    }

    private class CategoryErrorHandlerRefB(
        private val receiver: Any
    ) : (Throwable) -> Unit {

        /**
         * Same forwarding to handleCategoryError.
         */
        override fun invoke(error: Throwable) {
            (receiver as ArticlesListFragment).handleCategoryError(error)
        }
    }
}
