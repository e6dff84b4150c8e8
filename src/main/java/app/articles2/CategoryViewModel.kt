/*
 * Pages article comments from a data source into observable LiveData and runs one-shot requests
 * that answer through success and failure callbacks. loadCategories works out the next page number
 * and hands off to loadArticles. On page 1, loadArticles also starts refreshArticleCount. It then
 * fetches on Dispatchers.Default and publishes the list on the main thread. Dialog Confirm and
 * Dismiss signals go out through events. The mutable fields sortOrder, pageSize and currentLocale
 * are read only when a request starts, so set them before calling.
 */
package app.articles2

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import app.article.usecases.ArticleCommentUseCases
import app.article3.ArticleComment2
import app.colors.DialogAction
import app.model5.RecordModel
import app.viewmodel.BaseViewModel

import com.zoho.desk.constants.CategoryInclude
import com.zoho.desk.constants.CategorySortOrder
import com.zoho.desk.constants.CommentInclude
import com.zoho.desk.constants.SortOrder
import com.zoho.desk.data.DataSource

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import app.article.data.ArticleHistoryResult
import app.article2.Category
import app.article2.ResolutionStatus
import app.article3.toArticleComment

/**
 * Each request runs in its own viewModelScope coroutine, so overlapping calls can finish in any
 * order and all of them write the same fields.
 */
class CategoryViewModel(private val useCases: ArticleCommentUseCases) : BaseViewModel() {

    // set when the fetched article count differs from the stored one
    var reloadRequired = false

    // article count from the last count request
    var articleCount = 0

    // locale used for category requests
    var currentLocale : String = ""

    // set from the category's moderation permission
    var showCounts by mutableStateOf(false)

    var selectedFilter: RecordModel? = null

    private val mutableEvents = MutableLiveData<DialogAction>()
    /**
     * Read-only view of mutableEvents. Confirm is posted before a load starts and Dismiss after it
     * succeeds.
     */
    val events: LiveData<DialogAction> = mutableEvents

    /**
     * Default page size for loadArticles and the threshold for hasMore, even when a different
     * pageSize argument is passed.
     */
    val pageSize = 10
    var currentSection: ArticleComment2? = null

    var reloadRequired2 = true

    var lastUpdated: Long = 0

    private val mutableCategories = MutableLiveData<List<ArticleComment2>?>()
    val categories : LiveData<List<ArticleComment2>?> = mutableCategories

    /**
     * Holds the list as it was just before a later page is merged in, not the merged result.
     */
    var categoryList: List<ArticleComment2> = emptyList()

    // for pagination
    var loading = false
    var hasMore = true
    var autoLoad = true

    /**
     * Only the exact string "DESCENDING" selects descending order. Any other value falls back to
     * ascending.
     */
    var sortOrder = "DESCENDING"

    fun loadCategories(orgId: Long, portalId: Long, locale: String, onSuccess: () -> Unit = {}, onFailure: (Throwable) -> Unit = {})  {
        // The page number is the current item count plus one. With 10 items shown, page 11 is
        // requested, and with nothing loaded, page 1.
        loadArticles(orgId = orgId, portalId = portalId, locale = locale, page = (this.categories.value?.size ?: 0) + 1, onFailure = onFailure, onSuccess = onSuccess)
    }

    fun loadArticles(orgId: Long, portalId: Long, locale: String, page: Int = 1, pageSize: Int = this.pageSize, refresh: Boolean = false, fetchAll: Boolean = false, showConfirm: Boolean = false, onFailure: (Throwable) -> Unit = { _ -> }, onSuccess: () -> Unit = {}) {
        if(showConfirm) {
            mutableEvents.postValue(DialogAction.Confirm)
        }

        // refresh count on first page only
        if(page == 1) this.refreshArticleCount(refresh, fetchAll, orgId, portalId, locale)

        viewModelScope.launch(Dispatchers.Default){
            // Refresh and fetchAll read only the cache. A normal load tries the network first.
            val source = if (refresh || fetchAll) {
                DataSource.CACHE
            } else {
                DataSource.NETWORK_THEN_CACHE
            }

            val include = listOf(CommentInclude.TICKET)

            val sortOrder = if(this@CategoryViewModel.sortOrder == "DESCENDING") {SortOrder.DESCENDING} else {SortOrder.ASCENDING}

            val articleCategoryResult = useCases.getArticleComments.fetch(source, orgId, portalId, locale, sortOrder, include.map { it.getApiValue() }, page, pageSize)

            when (articleCategoryResult) {
                is ArticleHistoryResult.Success -> {

                    // update flag unless refreshing
                    if(!refresh) {
                        // A full page means more may follow. With this.pageSize 10 and a pageSize
                        // argument of 20, a 15-item reply still sets hasMore true because 15 >=
                        // 10.
                        hasMore = (articleCategoryResult.value as List<*>).size >= this@CategoryViewModel.pageSize
                    }

                    // map and update list
                    val articleComments = (articleCategoryResult.value as List<app.article2.ArticleComment>).map { it.toArticleComment() }

                    // Page 1 replaces the whole list. Later pages merge into it.
                    if(page == 1) {
                        loading = false
                        // LiveData.value may only be set on the main thread, hence the context
                        // switch from Default.
                        withContext(Dispatchers.Main) { mutableCategories.value = articleComments }
                    } else {
                        loading = true
                        withContext(Dispatchers.Main) {
                            categoryList = mutableCategories.value ?: listOf()
                            // union keeps existing items first, appends new ones in order and
                            // drops any equal to an existing item. If the list was still null, it
                            // stays null and the page is discarded.
                            mutableCategories.value = mutableCategories.value?.union(articleComments)?.toList()
                        }
                    }

                    // when fetching all, skip while the list is empty
                    if(fetchAll) {
                        val currentList = mutableCategories.value
                        // An empty list after a fetchAll suppresses both onSuccess and Dismiss. A
                        // null or non-empty list lets them through.
                        if(currentList == null || currentList.isNotEmpty()) {
                            onSuccess()
                            mutableEvents.postValue(DialogAction.Dismiss)
                        }
                    }
                    else {
                        onSuccess()
                        mutableEvents.postValue(DialogAction.Dismiss)
                    }
                }

                is ArticleHistoryResult.Failure -> {
                    // Failures never post Dismiss, so a Confirm shown earlier stays up.
                    onFailure(articleCategoryResult.error.exception ?: Exception("Unknown error occurred"))
                }
            }

            // reload the first page
            if(fetchAll) {
                // Runs after a fetchAll even if the fetch failed. The call uses defaults, so it
                // loads page 1 from the network with fetchAll false. That makes the recursion stop
                // after one level, but the callbacks can fire twice.
                loadArticles(orgId = orgId, portalId = portalId, locale = locale, onFailure = onFailure, onSuccess = onSuccess)
            }
        }
    }

    /**
     * Succeeds only when the use case returns exactly true. False, null or any other value goes to
     * onFailure. Callbacks run on Dispatchers.Default, not the main thread.
     */
    fun fetchCategoryList(orgId: Long, portalId: Long, locale: String, categoryId: Long, onFailure: (Throwable) -> Unit, onSuccess: () -> Unit) {
        viewModelScope.launch(Dispatchers.Default) {
            val articleCategoryResult = useCases.moveArticleCommentsToTrash.loadList(DataSource.NETWORK_THEN_CACHE, orgId, portalId, locale, listOf(categoryId))

            when (articleCategoryResult) {
                is ArticleHistoryResult.Success -> {
                    if(articleCategoryResult.value == true) {
                        onSuccess()
                    } else {
                        onFailure(Exception("Error Occurred"))
                    }
                }

                is ArticleHistoryResult.Failure -> {
                    onFailure(articleCategoryResult.error.exception ?: Exception("Unknown error occurred"))
                }
            }
        }
    }

    /**
     * Same result handling as fetchCategoryList, but on a single category id through
     * addArticleCommentAsTicket.
     */
    fun fetchCategoryUpdates(orgId: Long, portalId: Long, locale: String, categoryId: Long, onFailure: (Throwable) -> Unit, onSuccess: () -> Unit) {
        viewModelScope.launch(Dispatchers.Default) {
            val articleCategoryResult = useCases.addArticleCommentAsTicket.loadById(DataSource.NETWORK_THEN_CACHE, orgId, portalId, locale, categoryId)

            when (articleCategoryResult) {
                is ArticleHistoryResult.Success -> {
                    if(articleCategoryResult.value == true) {
                        onSuccess()
                    } else {
                        onFailure(Exception("Error Occurred"))
                    }
                }

                is ArticleHistoryResult.Failure -> {
                    onFailure(articleCategoryResult.error.exception ?: Exception("Unknown error occurred"))
                }
            }
        }
    }

    /**
     * Same result handling again, with no portal or locale, passing the id as a one-item list.
     */
    fun fetchCategory(orgId: Long, categoryId: Long, onFailure: (Throwable) -> Unit, onSuccess: () -> Unit) {
        viewModelScope.launch(Dispatchers.Default) {
            val articleCategoryResult = useCases.approveArticleComments.fetchItemsByIds(DataSource.NETWORK_THEN_CACHE, orgId, listOf(categoryId))

            when (articleCategoryResult) {
                is ArticleHistoryResult.Success -> {
                    if(articleCategoryResult.value == true) {
                        onSuccess()
                    } else {
                        onFailure(Exception("Error Occurred"))
                    }
                }

                is ArticleHistoryResult.Failure -> {
                    onFailure(articleCategoryResult.error.exception ?: Exception("Unknown error occurred"))
                }
            }
        }
    }

    // used to refresh article count in a view model scope
    // count used to determine if we require reloading
    fun refreshArticleCount(refresh: Boolean, fetchAll: Boolean, orgId: Long, portalId: Long, locale: String) {
        // With fetchAll, the fetched count is stored first, so the comparison that follows is
        // equal and sets no flag. Otherwise, a stored 0 and a fetched 5 set reloadRequired to
        // true. Nothing here resets it to false, and a failed request leaves both fields
        // untouched.
        viewModelScope.launch(Dispatchers.Default) {
            val source = if (refresh || fetchAll) {
                DataSource.CACHE
            } else {
                DataSource.NETWORK_THEN_CACHE
            }
            val articleCountResult = useCases.getArticleTranslationStatistics.searchArticles(source, orgId, portalId, locale)

            if(articleCountResult is ArticleHistoryResult.Success) {
                if(fetchAll) articleCount = (articleCountResult.value as ResolutionStatus).commentsCount
                if(articleCount != (articleCountResult.value as ResolutionStatus).commentsCount) reloadRequired = true
            }
        }
    }

    /**
     * Always reads from the cache with currentLocale, asking for both article counts. Only the
     * moderation permission is kept from the result; the counts themselves are not stored here.
     */
    fun loadCategoryCounts(orgId: Long, portalId: Long, sortBy: CategorySortOrder = CategorySortOrder.ORDER) {

        viewModelScope.launch(Dispatchers.Default) {

            val categoryCountResult = useCases.getCategoryTree.listCategoryArticles(DataSource.CACHE, orgId, portalId, currentLocale,listOf(CategoryInclude.ALL_ARTICLES_COUNT, CategoryInclude.PUBLIC_ARTICLES_COUNT),sortBy)

            // on failure the flag stays unchanged
            if(categoryCountResult is ArticleHistoryResult.Success) {
                // showCounts is Compose state written from the Default dispatcher, and it controls
                // whether the UI shows counts.
                showCounts = (categoryCountResult.value as Category).canCurrentUserModerate
            }
        }
    }

}
