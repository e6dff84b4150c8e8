/*
 * Presents a list of knowledge-base articles and reacts to user actions on that screen. It loads
 * suggested articles for the current TicketData filter, runs keyword searches, and fetches a
 * custom module's label. Each of these loads runs in a coroutine on Dispatchers.IO and hops to
 * Dispatchers.Main to update the view. Accessibility announcements mark when a network sync starts
 * and ends. setFilter must be called before start, because the suggested-article load does nothing
 * while the filter is null. The init block binds this presenter to the fragment, and attachView
 * can later rebind it to a different host.
 */
package app.suggested.articles

import androidx.fragment.app.Fragment
import app.provider.PresenterHost
import com.zoho.desk.data.DataSource
import com.zoho.support.R
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.util.AttachmentUtils
import app.article2.Article
import usecase.UseCaseExecutor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.article3.toArticleSummary
import ai.result.ModuleFilter
import ai.result.Result2 as UseCaseResult
import app.domain.usecase.GetModuleUseCase
import network.NetworkUtils
import app.article.data.ArticleHistoryResult
import app.base.TicketData
import app.articles.view.ArticleSettings
import app.articles.view.ArticleListAdapter
import app.articles.view.ArticleScreen
import app.articles.view.ArticleSearchFragment
import app.article.data.FilteredSearchFetcher
import app.article.data.PagedListLoader
import java.util.Locale

class SuggestedArticlesPresenter internal constructor(
    suggestedArticlesListFragment: ArticleSearchFragment,
    getSuggestedArticlesUseCase: PagedListLoader,
    searchArticlesUseCase: FilteredSearchFetcher,
    useCaseHandler: UseCaseExecutor,
    getCustomModuleUseCase: GetModuleUseCase
) : ArticleScreen {

    /**
     * This starts as the constructor's fragment. Other methods cast it to Fragment and
     * ArticleSearchFragment, so any host passed to attachView must be both types, or those casts
     * throw ClassCastException.
     */
    private var view: ArticleSettings = suggestedArticlesListFragment
    private var filter: TicketData? = null
    private val suggestedArticlesUseCase: PagedListLoader = getSuggestedArticlesUseCase
    private val searchArticlesUseCase: FilteredSearchFetcher = searchArticlesUseCase
    private val useCaseHandler: UseCaseExecutor = useCaseHandler
    private val customModuleUseCase: GetModuleUseCase = getCustomModuleUseCase
    lateinit var navigator: ArticleListAdapter
    private var hasMore = false
    private var syncing = false
    /**
     * After a successful search this value is passed as the item key to setItemVisible.
     * getInitialPage exposes it.
     */
    private var initialPage = 2
    /**
     * start passes this key to isItemSelected to choose the second argument of setRefreshing.
     */
    private var syncMode = 3
    /**
     * Page size for the search request; the suggested-article load uses its own limit of 25.
     */
    private val pageLimit = 10

    fun getInitialPage(): Int = initialPage

    /**
     * Despite its name, this runs a network search for the first page (page 0, up to pageLimit
     * results). id and category must be numeric strings because they are parsed with toLong. A
     * null id becomes 0L and a null category sends no filter id. The query is the search text with
     * "*" appended.
     */
    override fun showError(id: String?, search: String?, category: String?) {
        val fragment = view as Fragment
        if (fragment.view != null) {
            fragment.requireView().announceForAccessibility(
                fragment.getString(
                    R.string.talkback_syncing_started,
                    fragment.getString(R.string.common_articles).lowercase(Locale.getDefault())
                )
            )
        }
        CoroutineScope(Dispatchers.IO).launch {
            val result = searchArticlesUseCase.searchWithFilters(
                source = DataSource.NETWORK,
                orgId = id?.toLong() ?: 0L,
                filterId = if (category != null) category.toLong() else null,
                query = search + "*",
                flag = true,
                page = 0,
                size = pageLimit
            )
            when (result) {
                is ArticleHistoryResult.Success -> {
                    // The cast is unchecked, so the result must really hold Article elements.
                    // Otherwise the failure shows up later, inside the map.
                    val articles = result.value as List<Article>
                    CoroutineScope(Dispatchers.Main).launch {
                        view.setItemVisible(initialPage, true)
                        // An empty result is sent as null rather than as an empty list, so the
                        // view gets a separate signal for "no matches".
                        if (articles.isEmpty()) {
                            view.showItems(null)
                        } else {
                            view.showItems(
                                articles.map { it.toArticleSummary() }
                            )
                        }
                        // The view is checked again because the fragment may have lost its view
                        // while the request ran. Calling requireView without this check would
                        // throw.
                        if (fragment.view != null) {
                            fragment.requireView().announceForAccessibility(
                                fragment.getString(
                                    R.string.talkback_syncing_completed,
                                    fragment.getString(R.string.common_articles).lowercase(Locale.getDefault())
                                )
                            )
                        }
                    }
                }
                is ArticleHistoryResult.Failure -> {
                    // On failure the view leaves compact mode, hands the exception to the
                    // fragment's error handler, and stops the refresh indicator.
                    CoroutineScope(Dispatchers.Main).launch {
                        view.setCompact(false)
                        (view as ArticleSearchFragment).handleError(result.error.exception)
                        view.setRefreshing(false, false)
                    }
                }
            }
        }
    }

    override fun isRefreshing(): Boolean = syncing

    override fun isEditable(): Boolean = hasMore

    override fun setLoading(loading: Boolean) {
        syncing = loading
    }

    /**
     * Throws NullPointerException if setFilter has not been called yet.
     */
    override fun getFilter(): TicketData = filter!!

    /**
     * Forwards to fetchCustomModuleName. A null articleId throws at the !! operator. The consumer
     * is cast without a check, so it must accept a String.
     */
    override fun loadArticle(
        articleId: Long?,
        onMetaInfoReceived: java.util.function.Consumer<*>?
    ) {
        @Suppress("UNCHECKED_CAST")
        fetchCustomModuleName(articleId!!, onMetaInfoReceived as java.util.function.Consumer<String>?)
    }

    fun fetchCustomModuleName(
        recordId: Long,
        resultConsumer: java.util.function.Consumer<String>?
    ) {
        // Only recordId identifies the record. The timestamp and owner are zero, and the module
        // name is set on the next line.
        val filter = ModuleFilter(
            recordId = recordId,
            modifiedAt = 0,
            ownerId = 0,
            module = Module.CUSTOM_MODULE
        )
        filter.moduleName = "kbCategory"
        val requestValue = GetModuleUseCase.RequestValue(filter, false)
        CoroutineScope(Dispatchers.IO).launch {
            // The first call's result is discarded; only the second one is used.
            useCaseHandler.execute(customModuleUseCase, requestValue)
            val result = useCaseHandler.execute(customModuleUseCase, requestValue)
            // For any result that is not a success, the consumer is never called.
            if (result is UseCaseResult.Success<*>) {
                CoroutineScope(Dispatchers.Main).launch {
                    // The consumer gets the label of the custom module on the Main thread. A
                    // null consumer is skipped.
                    resultConsumer?.accept(
                        (result.data as GetModuleUseCase.ResponseValue)
                            .customModules.i18NLabel
                    )
                }
            }
        }
    }

    /**
     * Always reloads from the cache first, without announcements. If the network is available, it
     * then turns on the refresh indicator and reloads with NETWORK_THEN_CACHE. Offline, a toast
     * appears, but the cached load has already been started.
     */
    override fun start() {
        showSyncProgress(false, true)
        if (NetworkUtils.isNetworkAvailable()) {
            view.setRefreshing(true, !view.isItemSelected(syncMode))
            showSyncProgress(true, true)
        } else {
            AttachmentUtils.showErrorToast(R.string.common_unable_to_sync_no_network)
        }
    }

    /**
     * compact picks the data source: true uses NETWORK_THEN_CACHE and adds the start and end
     * announcements, while false reads only the cache. For example, start's first call (false,
     * true) reads from the cache silently.
     */
    fun showSyncProgress(compact: Boolean, showEmpty: Boolean) {
        val fragment = view as Fragment
        if (compact && fragment.view != null) {
            fragment.requireView().announceForAccessibility(
                fragment.getString(
                    R.string.talkback_syncing_started,
                    fragment.getString(R.string.common_articles).lowercase(Locale.getDefault())
                )
            )
        }
        CoroutineScope(Dispatchers.IO).launch {
            // If no filter has been set, nothing runs, and the view gets no callback at all.
            filter?.let {
                val source = if (compact) DataSource.NETWORK_THEN_CACHE else DataSource.CACHE
                val orgId = it.orgId
                val createdTime = it.createdTime
                val modifiedTime = it.modifiedTime
                val position = 0
                // Fetches the first 25 suggested articles, from position 0, limited by the
                // filter's orgId and its created and modified times.
                val limit = 25
                val result = suggestedArticlesUseCase.loadPage(
                    source, orgId, createdTime, modifiedTime, position, limit
                )
                when (result) {
                    is ArticleHistoryResult.Success -> {
                        val articles = result.value as List<Article>
                        // An empty list calls view.showError(). A non-empty list leaves compact
                        // mode, calls showEmpty, and then shows the mapped summaries. Both
                        // branches end by stopping the refresh indicator.
                        if (articles.isEmpty()) {
                            CoroutineScope(Dispatchers.Main).launch {
                                view.showError()
                                if (compact && fragment.view != null) {
                                    fragment.requireView()
                                        .announceForAccessibility(
                                            fragment.getString(
                                                R.string.talkback_syncing_completed,
                                                fragment.getString(R.string.common_articles).lowercase(Locale.getDefault())
                                            )
                                        )
                                }
                                view.setRefreshing(false, false)
                            }
                        } else {
                            CoroutineScope(Dispatchers.Main).launch {
                                view.setCompact(false)
                                view.showEmpty()
                                view.showItems(
                                    articles.map { it.toArticleSummary() }
                                )
                                if (compact && fragment.view != null) {
                                    fragment.requireView()
                                        .announceForAccessibility(
                                            fragment.getString(
                                                R.string.talkback_syncing_completed,
                                                fragment.getString(R.string.common_articles).lowercase(Locale.getDefault())
                                            )
                                        )
                                }
                                view.setRefreshing(false, false)
                            }
                        }
                    }
                    is ArticleHistoryResult.Failure -> {
                        // On failure the fragment's error handler receives the exception, and the
                        // refresh indicator is turned off.
                        CoroutineScope(Dispatchers.Main).launch {
                            (view as ArticleSearchFragment)
                                .handleError(result.error.exception)
                            view.setRefreshing(false, false)
                        }
                    }
                }
            }
        }
    }

    fun setFilter(filter: TicketData) {
        this.filter = filter
    }

    fun setHasMore(hasMore: Boolean) {
        this.hasMore = hasMore
    }

    /**
     * Rebinds the presenter to a new host. The host is cast to ArticleSettings and told to attach
     * this presenter, so the two point at each other.
     */
    fun attachView(view: PresenterHost?) {
        this.view = view as ArticleSettings
        view.attachPresenter(this)
    }

    /**
     * Binds the constructor's fragment to this presenter as soon as the presenter is created.
     */
    init {
        suggestedArticlesListFragment.attachPresenter(this)
    }
}
