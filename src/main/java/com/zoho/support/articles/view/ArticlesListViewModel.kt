package com.zoho.support.articles.view

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.article.data.ArticleHistoryResult
import app.article.data.CategoryListLoader
import app.article2.Category
import app.article3.ArticleListModel
import app.article3.CategoryNode
import app.article3.toCategoryNode
import app.callbacks.FilterStore
import app.articles.KbNetworkRepository
import app.knowledgebase.DependencyModule
import app.knowledgebase.KnowledgeBaseProvider
import com.zoho.desk.data.DataSource
import app.loading.ViewHeaderViewModel
import com.zoho.desk.constants.CategorySortOrder
import com.zoho.desk.constants.Expiry
import com.zoho.desk.constants.Permission
import com.zoho.desk.constants.SortCriteria
import com.zoho.desk.constants.SortOrder
import com.zoho.desk.constants.TranslationState
import com.zoho.support.coroutinebase.domain.model.Module
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import network.model.NetworkArticle

/**
 * The knowledge-base list of a department: the help centre's locales, the articles of the chosen
 * category (or of the search), and the view header above them.
 */
class ArticlesListViewModel : ViewModel() {

    private val api: KbNetworkRepository get() = KnowledgeBaseProvider.getApiService()

    val selectedFilter = ViewHeaderViewModel(viewModelScope)
    val searchQueryState = MutableStateFlow("")
    val categoryIdState = MutableStateFlow(0L)
    /** The search text; a change reloads the list. */
    val categoryQueryFlow: Flow<String> = searchQueryState
    /** The chosen category; a change reloads the list with that category. */
    val refreshFlow: Flow<Long> = categoryIdState.filter { it != 0L }
    private val retryRequests = MutableSharedFlow<String>(extraBufferCapacity = 1)
    /** Retry requests of the error layouts. */
    val statusFlow: Flow<String> = retryRequests
    /** Set when the header's view picker is tapped. */
    val selectionFlags = MutableStateFlow(false)
    val searchMode = MutableStateFlow(false)
    val multilingualAvailability = MutableStateFlow(false)
    /** The category picker's tree: the department's root categories, a root's sub-categories once it is opened. */
    val rootCategories = mutableStateOf<List<CategoryNode>>(emptyList())
    val hasMoreRootCategories = mutableStateOf(false)
    /** The chosen category and the categories above it, root first. */
    val selectedPath = mutableStateOf<List<Long>>(emptyList())

    val articles = mutableStateOf<List<ArticleListModel>>(emptyList())
    val isRefreshing = mutableStateOf(false)
    val hasMore = mutableStateOf(false)
    var locales: List<String> = emptyList()
    var locale: String? = null
    var publishedView = true
    private var title = ""
    private var departmentId = 0L
    private var nextPage: (suspend (Int) -> Result<List<NetworkArticle>>)? = null
    private var moreJob: Job? = null
    private var onLoadError: (Throwable) -> Unit = {}

    fun getArticleTitle() = title

    fun retry() {
        retryRequests.tryEmit(searchQueryState.value)
    }

    /** The department's articles that match the search text. */
    fun loadArticles(orgId: Long, departmentId: Long?, onError: (Throwable) -> Unit) {
        onLoadError = onError
        load { from -> api.searchArticles(orgId, departmentId, searchQueryState.value, true, from, PAGE_SIZE) }
    }

    /** Loads the help centre of the department first, then its articles; with forceRefresh false, held articles stay. */
    fun reloadArticles(orgId: Long, departmentId: Long, forceRefresh: Boolean, onError: (Throwable) -> Unit) {
        if (!forceRefresh && articles.value.isNotEmpty()) return
        this.departmentId = departmentId
        viewModelScope.launch {
            api.fetchHelpCenter(orgId).onSuccess { centres ->
                val centre = centres.firstOrNull { departmentId in it.departmentIds } ?: centres.firstOrNull()
                if (centre != null) {
                    title = centre.name
                    locales = centre.locales
                    if (locale == null) locale = centre.primaryLocale
                    multilingualAvailability.value = centre.isMultilingualEnabled
                }
            }
            // the KB preferences (feedback on a dislike) that the article screen reads from the cache
            DependencyModule.instance.createArticleDetailUseCases().getKBPreferences.fetch(DataSource.NETWORK_THEN_CACHE, orgId)
            // and the help centre (its languages) that the article screen reads from the cache
            DependencyModule.instance.createArticleDetailUseCases().getAssociatedHelpCenter.getArticleDates(DataSource.NETWORK_THEN_CACHE, orgId, departmentId)
            // with none chosen the list shows the department's first root category (refreshFlow: the header names it and
            // opens the picker); a department with no category lists all its articles (0)
            if (categoryIdState.value == 0L) loadRootCategories(orgId, onError).join()
            rootCategories.value.firstOrNull()?.takeIf { categoryIdState.value == 0L }?.let { categoryIdState.value = it.id; return@launch }
            // the filter screen's choices go with the translations' list (of the chosen category; 0: none chosen)
            if (categoryIdState.value == 0L && chosenFilters(orgId).isEmpty()) loadArticles(orgId, departmentId.takeIf { it != 0L }, onError)
            else { onLoadError = onError; loadCategoryArticles(orgId, categoryIdState.value, searchQueryState.value) }
        }
    }

    /** The articles of one category in the chosen locale; a search text keeps the titles that contain it. */
    fun loadCategoryArticles(orgId: Long, categoryId: Long, query: String) {
        val chosen = chosenFilters(orgId)
        load { from ->
            api.fetchArticleTranslations(
                orgId, categoryId, locale.orEmpty(), SortCriteria.MODIFIED_TIME, SortOrder.DESCENDING,
                emptyList(), null, null, chosen["VISIBILITY"]?.let { VISIBILITIES[it] },
                chosen["EXPIRY"]?.let(Expiry::valueOf), chosen["TRANSLATION_STATUS"]?.let(TranslationState::valueOf), from, PAGE_SIZE
            ).map { list -> list.filter { query.isEmpty() || it.title.contains(query, ignoreCase = true) } }
        }
    }

    /** The options chosen on the filter screen (ArticleFilterOptionsActivity) for the department, by their card. */
    private fun chosenFilters(orgId: Long) = FilterStore.getList(orgId.toString(), departmentId.toString(), Module.KNOWLEDGE_BASE.name)
        .orEmpty().associate { it.apiName to it.values.first().key }

    /** A page of the department's root categories (network, then the cache that the header reads). */
    fun loadRootCategories(orgId: Long, onError: (Throwable) -> Unit): Job {
        val from = rootCategories.value.size + 1
        return viewModelScope.launch {
            val result = CategoryListLoader(KnowledgeBaseProvider.getDatabase()).loadSortedCategories(
                DataSource.NETWORK_THEN_CACHE, orgId, departmentId.takeIf { it != 0L }, locale.orEmpty(), emptyList(),
                false, CategorySortOrder.ORDER, from, PAGE_SIZE
            )
            when (result) {
                is ArticleHistoryResult.Success -> {
                    val page = (result.value as List<*>).map { (it as Category).toCategoryNode() }
                    rootCategories.value = rootCategories.value + page
                    hasMoreRootCategories.value = page.size >= PAGE_SIZE
                }
                is ArticleHistoryResult.Failure -> result.error.exception?.let(onError)
            }
        }
    }

    /** A root category's tree: its sub-categories go under it in the picker. */
    fun fetchCategoryTree(orgId: Long, node: CategoryNode, onError: (Throwable) -> Unit) {
        viewModelScope.launch {
            val result = DependencyModule.instance.createArticleDetailUseCases().getCategoryTree.listCategoryArticles(
                DataSource.NETWORK_THEN_CACHE, orgId, node.id, locale.orEmpty(), emptyList(), CategorySortOrder.ORDER
            )
            when (result) {
                is ArticleHistoryResult.Success -> {
                    val children = (result.value as Category).children.map { it.toCategoryNode() }
                    rootCategories.value = rootCategories.value.map { if (it.id == node.id) it.copy(children = children) else it }
                }
                is ArticleHistoryResult.Failure -> result.error.exception?.let(onError)
            }
        }
    }

    /** The list shows the chosen category's articles (refreshFlow). */
    fun selectCategory(node: CategoryNode) {
        selectedPath.value = pathTo(node.id, rootCategories.value).orEmpty()
        categoryIdState.value = node.id
    }

    private fun pathTo(id: Long, nodes: List<CategoryNode>): List<Long>? {
        for (node in nodes) {
            if (node.id == id) return listOf(id)
            pathTo(id, node.children)?.let { return listOf(node.id) + it }
        }
        return null
    }

    fun loadMore() {
        val page = nextPage ?: return
        if (!hasMore.value || moreJob?.isActive == true) return
        moreJob = viewModelScope.launch { fetch(page, articles.value.size + 1, append = true) }
    }

    private fun load(page: suspend (Int) -> Result<List<NetworkArticle>>) {
        nextPage = page
        viewModelScope.launch { fetch(page, 1, append = false) }
    }

    private suspend fun fetch(page: suspend (Int) -> Result<List<NetworkArticle>>, from: Int, append: Boolean) {
        isRefreshing.value = true
        page(from).onSuccess { list ->
            val items = list.map { it.toListModel() }
            articles.value = if (append) articles.value + items else items
            hasMore.value = list.size >= PAGE_SIZE
        }.onFailure { onLoadError(it) }
        isRefreshing.value = false
    }

    private fun NetworkArticle.toListModel() = ArticleListModel(
        id = id,
        departmentId = departmentId,
        title = title,
        locale = locale,
        creatorName = createdBy.name,
        createdTime = createdTime,
        categoryName = category.name,
        modifiedTime = modifiedTime
    )

    companion object {
        private const val PAGE_SIZE = 50
        /** The filter screen's visibility options. */
        private val VISIBILITIES = mapOf("AGENTS_ONLY" to Permission.AGENTS, "ALL_USERS" to Permission.ALL, "REG_USERS_ONLY" to Permission.REGISTERED_USERS)
    }
}
