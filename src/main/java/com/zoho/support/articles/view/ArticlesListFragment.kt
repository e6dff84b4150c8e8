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
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlinx.coroutines.launch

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


    private fun showLoadErrorAction(error: Throwable) {
        // Runs in the view lifecycle's scope so the toast work happens on the main thread and is
        // dropped once the fragment is destroyed.
        lifecycleScope.launch {
            // Matching is by equality against the single shared instance of each error kind, so
            // any other error object falls through to the generic message.
            when (error) {
                AppError.Unauthorized.instance -> {
                    AttachmentUtils.instance.showErrorToast(R.string.unauthorized_article)
                }
                AppError.NetworkUnavailable.instance -> {
                    AttachmentUtils.instance.showErrorToast(R.string.common_no_network_connection)
                }
                AppError.ForbiddenMobileAccess.instance -> {
                    // The filter id is passed as a string to the forbidden-access handler.
                    AppUtils.handleForbiddenAccess(filter.getId().toString())
                }
                else -> {
                    // The view model's article title is placed into the formatted error message.
                    AttachmentUtils.instance.showToast(getString(R.string.error_while_loading_loading_articles, viewModel.getArticleTitle()))
                }
            }
        }
    }

    /**
     * Shows the header and list content and hides the category error view, restoring the normal
     * layout.
     */
    private fun showCategoryErrorLayoutAction() {
        lifecycleScope.launch {
            AttachmentUtils.instance.showView(viewHeaderBlockContainer)
            AttachmentUtils.instance.showView(composeView)
            AttachmentUtils.instance.hideView(rootCategoryErrorView)
        }
    }

    /**
     * Stops the progress indicator and makes the refresh action available again.
     */
    private fun showNoDataLayoutAction(layout: NoDataLayout) {
        lifecycleScope.launch {
            layout.hideProgress()
            layout.setRefreshVisible(true)
        }
    }

    // Resolves view-model creation extras, falling back to the hosting activity's defaults
    private class CreationExtrasProvider(
        private val function: (() -> CreationExtras)?,
        private val fragment: Fragment
    ) : Function0<CreationExtras> {

        override fun invoke(): CreationExtras {
            // Extras supplied by the caller win; when there is no supplier or it yields null, the
            // activity's defaults are used instead.
            val extras = function?.invoke()
            if (extras != null) {
                return extras
            }
            // requireActivity throws if the fragment is not attached, so this must only run while
            // attached.
            return fragment.requireActivity().defaultViewModelCreationExtras
        }
    }

    private class ViewModelFactoryProvider(
        private val fragment: Fragment
    ) : Function0<ViewModelProvider.Factory> {

        override fun invoke(): ViewModelProvider.Factory {
            // The activity's default factory is used, so it has to be able to build whatever view
            // model type is requested through this provider.
            return fragment.requireActivity().defaultViewModelProviderFactory
        }
    }

    /**
     * Wraps onWorkModeMenuDismissed as a no-argument function; the arity, name and JVM signature
     * passed to the base must match that method and be kept in step if it is renamed.
     */
    private class WorkModeMenuDismissRef(
        receiver: Any
    ) : FunctionReferenceImpl(0, receiver, ArticlesListFragment::class.java, "onWorkModeMenuDismissed", "onWorkModeMenuDismissed()V", 0), () -> Unit {

        /**
         * The receiver must be an ArticlesListFragment, otherwise this cast throws when invoked.
         */
        override fun invoke() {
            (receiver as ArticlesListFragment).onWorkModeMenuDismissed()
        }
    }

    /**
     * The arity of 1 matches the single NoDataLayout parameter of the target method.
     */
    private class NoSearchPrimaryActionRef(
        receiver: Any
    ) : FunctionReferenceImpl(1, receiver, ArticlesListFragment::class.java, "onNoSearchResultPrimaryActionClicked", "onNoSearchResultPrimaryActionClicked(Lcom/zoho/support/component/NoDataLayout;)V", 0), (NoDataLayout) -> Unit {

        override fun invoke(p0: NoDataLayout) {
            (receiver as ArticlesListFragment).onNoSearchResultPrimaryActionClicked(p0)
        }
    }

    private class ViewModelStoreProvider(
        private val fragment: Fragment
    ) : Function0<ViewModelStore> {

        override fun invoke(): ViewModelStore {
            // The store comes from the activity, so the view model is shared with the activity and
            // its other fragments and outlives this fragment's recreation.
            return fragment.requireActivity().viewModelStore
        }
    }

    private class NoSearchSecondaryActionRef(
        receiver: Any
    ) : FunctionReferenceImpl(1, receiver, ArticlesListFragment::class.java, "onNoSearchResultSecondaryActionClicked", "onNoSearchResultSecondaryActionClicked(Lcom/zoho/support/component/NoDataLayout;)V", 0), (NoDataLayout) -> Unit {

        override fun invoke(p0: NoDataLayout) {
            (receiver as ArticlesListFragment).onNoSearchResultSecondaryActionClicked(p0)
        }
    }

    private class NoDataPrimaryActionRef(
        receiver: Any
    ) : FunctionReferenceImpl(1, receiver, ArticlesListFragment::class.java, "onNoDataLayoutPrimaryActionClicked", "onNoDataLayoutPrimaryActionClicked(Lcom/zoho/support/component/NoDataLayout;)V", 0), (NoDataLayout) -> Unit {

        override fun invoke(p0: NoDataLayout) {
            (receiver as ArticlesListFragment).onNoDataLayoutPrimaryActionClicked(p0)
        }
    }

    private class NoDataSecondaryActionRef(
        receiver: Any
    ) : FunctionReferenceImpl(1, receiver, ArticlesListFragment::class.java, "onNoDataLayoutSecondaryActionClicked", "onNoDataLayoutSecondaryActionClicked(Lcom/zoho/support/component/NoDataLayout;)V", 0), (NoDataLayout) -> Unit {

        override fun invoke(p0: NoDataLayout) {
            (receiver as ArticlesListFragment).onNoDataLayoutSecondaryActionClicked(p0)
        }
    }

    /**
     * Every ArticleErrorHandlerRef variant forwards to the same handleArticleError with the bound
     * receiver.
     */
    private class ArticleErrorHandlerRef(
        receiver: Any
    ) : FunctionReferenceImpl(1, receiver, ArticlesListFragment::class.java, "handleArticleError", "handleArticleError(Ljava/lang/Throwable;)V", 0), (Throwable) -> Unit {

        override fun invoke(p0: Throwable) {
            (receiver as ArticlesListFragment).handleArticleError(p0)
        }
    }

    private class ArticleErrorHandlerRefB(
        receiver: Any
    ) : FunctionReferenceImpl(1, receiver, ArticlesListFragment::class.java, "handleArticleError", "handleArticleError(Ljava/lang/Throwable;)V", 0), (Throwable) -> Unit {

        override fun invoke(p0: Throwable) {
            (receiver as ArticlesListFragment).handleArticleError(p0)
        }
    }

    private class ArticleErrorHandlerRefC(
        receiver: Any
    ) : FunctionReferenceImpl(1, receiver, ArticlesListFragment::class.java, "handleArticleError", "handleArticleError(Ljava/lang/Throwable;)V", 0), (Throwable) -> Unit {

        override fun invoke(p0: Throwable) {
            (receiver as ArticlesListFragment).handleArticleError(p0)
        }
    }

    private class ArticleErrorHandlerRefD(
        receiver: Any
    ) : FunctionReferenceImpl(1, receiver, ArticlesListFragment::class.java, "handleArticleError", "handleArticleError(Ljava/lang/Throwable;)V", 0), (Throwable) -> Unit {

        override fun invoke(p0: Throwable) {
            (receiver as ArticlesListFragment).handleArticleError(p0)
        }
    }

    private class ArticleErrorHandlerRefE(
        receiver: Any
    ) : FunctionReferenceImpl(1, receiver, ArticlesListFragment::class.java, "handleArticleError", "handleArticleError(Ljava/lang/Throwable;)V", 0), (Throwable) -> Unit {

        override fun invoke(p0: Throwable) {
            (receiver as ArticlesListFragment).handleArticleError(p0)
        }
    }

    private class ArticleErrorHandlerRefF(
        receiver: Any
    ) : FunctionReferenceImpl(1, receiver, ArticlesListFragment::class.java, "handleArticleError", "handleArticleError(Ljava/lang/Throwable;)V", 0), (Throwable) -> Unit {

        override fun invoke(p0: Throwable) {
            (receiver as ArticlesListFragment).handleArticleError(p0)
        }
    }

    private class ArticleErrorHandlerRefG(
        receiver: Any
    ) : FunctionReferenceImpl(1, receiver, ArticlesListFragment::class.java, "handleArticleError", "handleArticleError(Ljava/lang/Throwable;)V", 0), (Throwable) -> Unit {

        override fun invoke(p0: Throwable) {
            (receiver as ArticlesListFragment).handleArticleError(p0)
        }
    }

    private class ArticleErrorHandlerRefH(
        receiver: Any
    ) : FunctionReferenceImpl(1, receiver, ArticlesListFragment::class.java, "handleArticleError", "handleArticleError(Ljava/lang/Throwable;)V", 0), (Throwable) -> Unit {

        override fun invoke(p0: Throwable) {
            (receiver as ArticlesListFragment).handleArticleError(p0)
        }
    }

    private class ArticleErrorHandlerRefI(
        receiver: Any
    ) : FunctionReferenceImpl(1, receiver, ArticlesListFragment::class.java, "handleArticleError", "handleArticleError(Ljava/lang/Throwable;)V", 0), (Throwable) -> Unit {

        override fun invoke(p0: Throwable) {
            (receiver as ArticlesListFragment).handleArticleError(p0)
        }
    }

    /**
     * Both CategoryErrorHandlerRef variants forward to handleCategoryError.
     */
    private class CategoryErrorHandlerRef(
        receiver: Any
    ) : FunctionReferenceImpl(1, receiver, ArticlesListFragment::class.java, "handleCategoryError", "handleCategoryError(Ljava/lang/Throwable;)V", 0), (Throwable) -> Unit {

        override fun invoke(p0: Throwable) {
            (receiver as ArticlesListFragment).handleCategoryError(p0)
        }
    }

    private class CategoryErrorHandlerRefB(
        receiver: Any
    ) : FunctionReferenceImpl(1, receiver, ArticlesListFragment::class.java, "handleCategoryError", "handleCategoryError(Ljava/lang/Throwable;)V", 0), (Throwable) -> Unit {

        override fun invoke(p0: Throwable) {
            (receiver as ArticlesListFragment).handleCategoryError(p0)
        }
    }
}
