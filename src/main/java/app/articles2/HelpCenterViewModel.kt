/*
 * Runs the help-center screen's data loads on the IO dispatcher and publishes the results into
 * Compose state and two LiveData event streams. loadArticles fetches a paged ticket-usage list
 * into categories. For page 1 it also starts loadCategories, whose statistics call reports only
 * through a callback. loadSections fills sections, loadArticle fills article, and
 * loadCategoryCounts sets isLoading. When refreshAll is set, loadArticles and loadSections first
 * read the cache and then call themselves again with refreshAll off, so the second pass goes to
 * the network.
 */
package app.articles2

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.article3.Article
import app.article3.toArticleDetails
import app.article3.toArticleInsights
import app.article3.toArticleTicketUsage
import com.zoho.desk.constants.ArticleInclude
import com.zoho.desk.constants.ArticleVersion
import com.zoho.desk.constants.CategoryInclude
import com.zoho.desk.constants.CategorySortOrder
import com.zoho.desk.data.DataSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.article.data.ArticleHistoryResult
import app.colors.DialogAction
import app.article.usecases.InsightsUseCases
import app.viewmodel.BaseViewModel

class HelpCenterViewModel(
    private val useCases: InsightsUseCases,
) : BaseViewModel() {

    /**
     * Carries dialog actions, posted with postValue because writers run on IO coroutines: Confirm
     * before a load when confirmRequest is set, and Dismiss after a successful list page.
     */
    private val events = MutableLiveData<Any>()
    val eventsLive: LiveData<Any> = events

    /**
     * Holds the mapped ticket-usage rows from loadArticles. Page 1 replaces the list, later pages
     * merge into it, and loadMore derives its page number from its size.
     */
    val categories = mutableStateOf<List<Any?>>(emptyList())

    var actions: List<Any> = emptyList()
    var selectedId: Long = 0L

    var hasMore: Boolean = false
    var locale: String = ""

    /**
     * Written only by loadCategoryCounts, which copies the fetched category's
     * canCurrentUserModerate value into it.
     */
    var isLoading by mutableStateOf(false)
    /**
     * Becomes true only when the last fetched page held at least 25 rows.
     */
    var canLoadMore: Boolean = true
    var viewType: String = "AGENT_VIEW"
    /**
     * The setter is private, so outside code replaces the list only through updateViewItems.
     */
    var viewItems = mutableStateOf<List<articles.composable.FeedbackBase>>(emptyList())
        private set
    /**
     * Holds the last article that loadArticle mapped successfully; a failed load leaves it
     * unchanged.
     */
    var article by mutableStateOf<Article?>(null)
    val sections = mutableStateOf<List<app.article3.ArticleInsights>>(emptyList())
    val loadingMore = mutableStateOf(false)
    val pending = mutableStateOf(false)

    private val statusEvents = MutableLiveData<Any>()
    val statusEventsLive: LiveData<Any> = statusEvents

    var saving by mutableStateOf(false)

    fun loadArticle(
        portalId: Long,
        articleId: Long,
        locale: String,
        onSuccess: (Article) -> Unit
    ) {
        // Only the success branch acts, so on failure neither article nor onSuccess is touched.
        // onSuccess runs on the IO thread, not the main thread.
        viewModelScope.launch(Dispatchers.IO) {
            when (
                val articleResult = useCases.getAnArticle.fetch(
                    DataSource.CACHE,
                    portalId,
                    articleId,
                    locale,
                    ArticleVersion.PUBLISHED,
                    listOf(
                        ArticleInclude.AVAILABLE_LOCALE_TRANSLATIONS,
                        ArticleInclude.QUICK_EDIT,
                    ).map { it.getApiValue() },
                )
            ) {
                is ArticleHistoryResult.Success -> {
                    // A result value of any other type would throw ClassCastException inside this
                    // coroutine.
                    val articleMapped = (articleResult.value as app.article2.Article).toArticleDetails()
                    article = articleMapped
                    onSuccess(articleMapped)
                }
                is ArticleHistoryResult.Failure -> {
                }
            }
        }
    }

    fun loadArticles(
        portalId: Long,
        articleId: Long,
        locale: String,
        page: Int = 1,
        items: Int = 25,
        useCache: Boolean = false,
        refreshAll: Boolean = false,
        confirmRequest: Boolean = false,
        onStatisticsCallSuccess: () -> Unit = {},
        onFailure: (Throwable) -> Unit = {},
        onSuccess: () -> Unit = {},
    ) {
        // Posted before any fetch starts, so the dialog appears even if page 1 is served from
        // cache.
        if (confirmRequest) events.postValue(DialogAction.Confirm)
        // Only page 1 triggers the statistics call, and onStatisticsCallSuccess fires from that
        // call regardless of how this list load ends.
        if (page == 1) loadCategories(useCache, refreshAll, portalId, articleId, locale, onStatisticsCallSuccess)
        viewModelScope.launch(Dispatchers.IO) {
            when (
                val articlesResult = useCases.getArticleTicketUsage.searchArticlesPaged(
                    when {
                        // The cache is read when either flag is set. The follow-up call at the end
                        // passes refreshAll false and leaves useCache, page and items at their
                        // defaults. It therefore fetches page 1 of 25 from NETWORK_THEN_CACHE and
                        // also reruns loadCategories.
                        useCache || refreshAll -> DataSource.CACHE
                        else -> DataSource.NETWORK_THEN_CACHE
                    },
                    portalId,
                    articleId,
                    locale,
                    page,
                    items,
                )
            ) {
                is ArticleHistoryResult.Success -> {
                    // A full page of 25 means more pages may follow
                    val usages = articlesResult.value as List<app.article2.ArticleTicketUsage>
                    // Compares against the literal 25 rather than items, so a call with items = 10
                    // that returns 10 rows sets canLoadMore to false.
                    canLoadMore = usages.size >= 25
                    val articlesMapped = usages.map { it.toArticleTicketUsage() }
                    // Kotlin's union keeps the existing order, drops equal duplicates, and appends
                    // new rows. For example, [a, b] merged with [b, c] gives [a, b, c].
                    categories.value = if (page == 1) articlesMapped
                    else (categories.value union articlesMapped).toList()
                    // On a refreshAll cache pass that produced an empty list, onSuccess and
                    // Dismiss are held back so the network pass decides. In every other case they
                    // fire.
                    if (!refreshAll || categories.value.isNotEmpty()) {
                        onSuccess()
                        events.postValue(DialogAction.Dismiss)
                    }
                }

                is ArticleHistoryResult.Failure -> {
                    // A failure without an exception is passed on as a generic Exception, so
                    // onFailure always receives a non-null Throwable.
                    onFailure(articlesResult.error.exception ?: Exception("Unknown error occurred"))
                }
            }
            // After serving cached data, load again from the network
            if (refreshAll) loadArticles(
                portalId,
                articleId,
                locale,
                refreshAll = false,
                onStatisticsCallSuccess = onStatisticsCallSuccess,
                onFailure = onFailure,
                onSuccess = onSuccess
            )
        }
    }

    /**
     * The statistics result value is not stored anywhere. Success only invokes onSuccess, and
     * failure is silent.
     */
    fun loadCategories(
        useCache: Boolean = false,
        refreshAll: Boolean = false,
        portalId: Long,
        articleId: Long,
        locale: String,
        onSuccess: () -> Unit,
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            when (
                val categoriesResult = useCases.getArticleTranslationStatistics.searchArticles(
                    when {
                        // Uses the same source rule as loadArticles: the cache when either flag is
                        // set, otherwise network then cache.
                        useCache || refreshAll -> DataSource.CACHE
                        else -> DataSource.NETWORK_THEN_CACHE
                    },
                    portalId,
                    articleId,
                    locale,
                )
            ) {
                is ArticleHistoryResult.Success -> {
                    onSuccess()
                }

                is ArticleHistoryResult.Failure -> {
                }
            }
        }
    }

    fun loadSections(
        portalId: Long,
        articleId: Long,
        locale: String,
        refreshAll: Boolean = false,
        onSuccess: () -> Unit = {},
        onStatisticsCallSuccess: () -> Unit = {},
        onFailure: (Throwable) -> Unit = {},
    ) {
        // Grid is posted before loading and Compact only after success, so a failed load leaves
        // the mode at Grid.
        statusEvents.postValue(ListMode.Grid)
        // On the cache pass the statistics call is skipped. The network pass that follows runs
        // with refreshAll false, so the statistics call happens once per refresh.
        if (!refreshAll) {
            loadCategories(false, false, portalId, articleId, locale, onStatisticsCallSuccess)
        }
        viewModelScope.launch(Dispatchers.IO) {
            val source = when {
                refreshAll -> DataSource.CACHE
                else -> DataSource.NETWORK_THEN_CACHE
            }
            when (
                val articleInsightsResult = useCases.getArticleViewInsights.countArticles(
                    source,
                    portalId,
                    articleId,
                    locale,
                )
            ) {
                is ArticleHistoryResult.Success -> {
                    // Replaces the whole list on each success instead of merging, unlike
                    // categories.
                    sections.value = (articleInsightsResult.value as List<app.article2.ArticleInsights>).map { it.toArticleInsights() }
                    statusEvents.postValue(ListMode.Compact)
                    onSuccess()
                }

                is ArticleHistoryResult.Failure -> {
                    onFailure(articleInsightsResult.error.exception ?: Exception("Unknown error occurred"))
                }
            }
            // After serving cached data, load again from the network
            if (refreshAll) loadSections(
                portalId,
                articleId,
                locale,
                refreshAll = false,
                onStatisticsCallSuccess = onStatisticsCallSuccess,
                onFailure = onFailure,
                onSuccess = onSuccess
            )
        }
    }

    fun loadMore(
        portalId: Long,
        articleId: Long,
        locale: String,
        onSuccess: () -> Unit = {},
        onFailure: (Throwable) -> Unit = {},
    ) {
        // Passes the current row count plus one as the page number, so with 25 rows loaded it
        // requests page 26 of 25 items. Because that page is not 1, no statistics call runs and
        // the results merge into the list.
        loadArticles(portalId, articleId, locale, categories.value.size + 1, onFailure = onFailure, onSuccess = onSuccess)
    }

    fun loadCategoryCounts(
        portalId: Long,
        articleId: Long,
        sortBy: CategorySortOrder = CategorySortOrder.ORDER,
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            // The locale passed here is the class property, which stays an empty string unless a
            // caller has set it.
            when (
                val categoryResult = useCases.getCategoryTree.listCategoryArticles(
                    DataSource.CACHE,
                    portalId,
                    articleId,
                    locale,
                    listOf(
                        CategoryInclude.ALL_ARTICLES_COUNT,
                        CategoryInclude.PUBLIC_ARTICLES_COUNT,
                    ),
                    sortBy,
                )
            ) {
                is ArticleHistoryResult.Success -> {
                    isLoading = (categoryResult.value as app.article2.Category).canCurrentUserModerate
                }

                is ArticleHistoryResult.Failure -> {
                }
            }
        }
    }

    /**
     * Sends the given action list to the network. Afterwards, only the class's actions property is
     * reset, and only on failure.
     */
    fun submitActions(
        portalId: Long,
        articleId: Long,
        locale: String,
        actions: List<Any>,
        onSuccess: () -> Unit,
        onFailure: (Throwable) -> Unit,
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            when (
                val actionsResult = useCases.resetArticleMetrics.fetchItemList(
                    DataSource.NETWORK_THEN_CACHE,
                    portalId,
                    articleId,
                    locale,
                    actions,
                )
            ) {
                is ArticleHistoryResult.Success -> {
                    when {
                        // Only a result value exactly equal to true counts as success. False, null
                        // or a non-Boolean value goes to onFailure.
                        actionsResult.value == true -> {
                            onSuccess()
                        }

                        else -> {
                            onFailure(Throwable("Failure"))
                            // Clears the stored actions, not the actions parameter. On success the
                            // stored list stays unchanged.
                            this@HelpCenterViewModel.actions = emptyList()
                        }
                    }
                }

                is ArticleHistoryResult.Failure -> {
                    onFailure(actionsResult.error.exception ?: Exception("Unknown error occurred"))
                    this@HelpCenterViewModel.actions = emptyList()
                }
            }
        }
    }

    /**
     * Replaces the whole list, which triggers recomposition for readers of viewItems.
     */
    fun updateViewItems(viewItems: List<articles.composable.FeedbackBase>) {
        this.viewItems.value = viewItems
    }
}
