package app.articles2

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.article3.toArticleFeedback
import app.article2.ResolutionStatus
import app.colors.DialogAction
import com.zoho.desk.constants.FeedbackInclude
import com.zoho.desk.data.DataSource
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import app.article.data.ArticleHistoryResult
import app.article.usecases.ArticleFeedbackUseCases
import app.viewmodel.BaseViewModel

class FeedbackViewModel(
    private val useCases: ArticleFeedbackUseCases
) : BaseViewModel() {
    var timestamp: Long = 0L
    /**
     * Holds the status code last taken from loadStatus and is compared against fresh codes.
     */
    var pageIndex: Int = 0
    var updated: Boolean = false
    var locale: String = ""

    /**
     * The whole list is assigned on every load rather than mutated in place, so state observers
     * see each change.
     */
    val items = mutableStateOf<List<app.article3.ArticleFeedback>>(emptyList())
    val loading = mutableStateOf(false)
    val refreshing = mutableStateOf(false)

    /**
     * Starts true so the first page can load. Each successful page load updates it.
     */
    var hasMore: Boolean = true

    private val eventChannel = MutableLiveData<DialogAction>()
    /**
     * Only this class can post events. Observers get a read-only view.
     */
    val events: LiveData<DialogAction> get() = eventChannel

    val saving = mutableStateOf(false)
    val errorMessage = mutableStateOf<app.article3.ArticleFeedback?>(null)
    val showEmpty = mutableStateOf(false)

    /**
     * Loads the next page of feedback entries.
     * Starts right after the items that are already loaded.
     *
     * @param orgId The organization ID to load content for
     * @param categoryId The category ID
     * @param locale The locale for the content
     * @param onSuccess Callback when loading succeeds
     * @param onFailure Callback when loading fails
     */
    fun reload(
        orgId: Long,
        categoryId: Long,
        locale: String,
        onSuccess: () -> Unit = {},
        onFailure: (Throwable) -> Unit = {}
    ) {
        // The next page number is the count of loaded items plus one, so 25 loaded items send page
        // 26. An empty list sends 1, which replaces the list and reloads the status.
        loadItems(
            orgId,
            categoryId,
            locale,
            page = items.value.count() + 1,
            onFailure = onFailure,
            onSuccess = onSuccess
        )
    }

    /**
     * Submits new feedback for an article.
     * Posts the feedback content and handles the result.
     *
     * @param orgId The organization ID to load content for
     * @param categoryId The category ID
     * @param locale The locale for the content
     * @param feedback The feedback text to submit
     * @param onFailure Callback when submission fails
     * @param onSuccess Callback when submission succeeds
     */
    fun submitFeedback(
        orgId: Long,
        categoryId: Long,
        locale: String,
        feedback: String,
        onFailure: (Throwable) -> Unit,
        onSuccess: () -> Unit
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            // A Success holding false counts as failure with a generic exception. A Failure
            // without an exception gets a fallback one.
            when (val result = useCases.addArticleFeedback
                .loadStringField(DataSource.NETWORK_THEN_CACHE, orgId, categoryId, locale, feedback)) {
                is ArticleHistoryResult.Success if (result.value == true) -> onSuccess()
                is ArticleHistoryResult.Success -> onFailure(Exception("Error Occurred"))
                is ArticleHistoryResult.Failure -> onFailure(result.error.exception ?: Exception("Unknown error occurred"))
            }
        }
    }

    /**
     * Adds a resolution to an article feedback entry.
     * Posts the resolution content and handles the result.
     *
     * @param orgId The organization ID to load content for
     * @param categoryId The category ID
     * @param resolution The resolution text to submit
     * @param onFailure Callback when submission fails
     * @param onSuccess Callback when submission succeeds
     */
    fun fetchResolution(
        orgId: Long,
        categoryId: Long,
        resolution: String,
        onFailure: (Throwable) -> Unit,
        onSuccess: () -> Unit
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            // Result handling matches submitFeedback.
            when (val result = useCases.addFeedbackResolution
                .fetchContent(DataSource.NETWORK_THEN_CACHE, orgId, categoryId, resolution)) {
                is ArticleHistoryResult.Success if (result.value == true) -> onSuccess()
                is ArticleHistoryResult.Success -> onFailure(Exception("Error Occurred"))
                is ArticleHistoryResult.Failure -> onFailure(result.error.exception ?: Exception("Unknown error occurred"))
            }
        }
    }

    /**
     * Adds a feedback entry as a ticket.
     * Submits the request and handles the result.
     *
     * @param orgId The organization ID to load content for
     * @param categoryId The category ID
     * @param onFailure Callback when the request fails
     * @param onSuccess Callback when the request succeeds
     */
    fun fetchTicket(
        orgId: Long,
        categoryId: Long,
        onFailure: (Throwable) -> Unit,
        onSuccess: () -> Unit
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            // Result handling matches submitFeedback.
            when (val result = useCases.addFeedbackAsTicket
                .lookupById(DataSource.NETWORK_THEN_CACHE, orgId, categoryId)) {
                is ArticleHistoryResult.Success if (result.value == true) -> onSuccess()
                is ArticleHistoryResult.Success -> onFailure(Exception("Error Occurred"))
                is ArticleHistoryResult.Failure -> onFailure(result.error.exception ?: Exception("Unknown error occurred"))
            }
        }
    }

    /**
     * Deletes a feedback item by ID.
     * Submits a request to delete the feedback item and handles the result.
     *
     * @param orgId The organization ID to load content for
     * @param categoryId The category ID
     * @param locale The locale for the content
     * @param itemId The feedback item ID to delete
     * @param onFailure Callback when deletion fails
     * @param onSuccess Callback when deletion succeeds
     */
    fun fetchItem(
        orgId: Long,
        categoryId: Long,
        locale: String,
        itemId: Long,
        onFailure: (Throwable) -> Unit,
        onSuccess: () -> Unit
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            // Result handling matches submitFeedback.
            when (val result = useCases.deleteArticleFeedback
                .fetchByLongKey(DataSource.NETWORK_THEN_CACHE, orgId, categoryId, locale, itemId)) {
                is ArticleHistoryResult.Success if (result.value == true) -> onSuccess()
                is ArticleHistoryResult.Success -> onFailure(Exception("Error Occurred"))
                is ArticleHistoryResult.Failure -> onFailure(result.error.exception ?: Exception("Unknown error occurred"))
            }
        }
    }

    /**
     * Loads paginated list of article feedback entries.
     * Fetches feedback entries from the current data source and updates the list.
     *
     * @param orgId The organization ID to load content for
     * @param categoryId The category ID
     * @param locale The locale for the content
     * @param page The page number to load (1-based)
     * @param size The number of items per page
     * @param onFailure Callback when loading fails
     * @param onSuccess Callback when loading succeeds
     */
    fun loadItems(
        orgId: Long,
        categoryId: Long,
        locale: String,
        page: Int = 1,
        size: Int = 25,
        cached: Boolean = false,
        translate: Boolean = false,
        dismiss: Boolean = false,
        onFailure: (Throwable) -> Unit = {},
        onSuccess: () -> Unit = {}
    ) {
        // Confirm is posted before loading starts. A successful load later posts Dismiss.
        if (dismiss) eventChannel.postValue(DialogAction.Confirm)
        // Only a first-page load refreshes the status, using the same cache flags. It runs
        // alongside the fetch, not before it.
        if (page == 1) loadStatus(cached, translate, orgId, categoryId, locale)
        viewModelScope.launch(Dispatchers.IO) {
            when (val result = useCases.getArticleFeedbacks
                .fetch(
                    if (cached or translate) DataSource.CACHE else DataSource.NETWORK_THEN_CACHE,
                    orgId,
                    categoryId,
                    locale,
                    listOf(FeedbackInclude.CONTACT, FeedbackInclude.TICKET, FeedbackInclude.RESOLUTION).map { it.getApiValue() },
                    page,
                    size
                )) {
                is ArticleHistoryResult.Success -> {
                    // A result of 25 or more entries keeps paging open. Fewer marks the end.
                    val feedbacks = result.value as List<app.article2.ArticleFeedback>
                    hasMore = (feedbacks.size >= 25)
                    items.value = feedbacks.map { it.toArticleFeedback() }.run {
                        // Page 1 replaces the list. Later pages are appended with union, which
                        // keeps the existing order and drops entries equal to ones already loaded.
                        if (page == 1) this else items.value.union(this).toList()
                    }
                    // In translate mode an empty cache result skips onSuccess and Dismiss, leaving
                    // the outcome to the follow-up load below.
                    if (!translate || items.value.isNotEmpty()) {
                        onSuccess()
                        eventChannel.postValue(DialogAction.Dismiss)
                    }
                }

                is ArticleHistoryResult.Failure -> onFailure(result.error.exception ?: Exception("Unknown error occurred"))
            }
            // After a translate load, page 1 is fetched again with cached and translate both
            // false. This runs after success or failure, and stops after one level because the
            // second call is not in translate mode. onSuccess can therefore run twice.
            if (translate) loadItems(orgId, categoryId, locale, onFailure = onFailure, onSuccess = onSuccess)
        }
    }

    /**
     * Loads the list statistics and marks the list as updated when their code differs from [pageIndex].
     */
    fun loadStatus(cached: Boolean, translate: Boolean, orgId: Long, categoryId: Long, locale: String) {
        viewModelScope.launch(Dispatchers.IO) {
            when (val result = useCases.getArticleTranslationStatistics
                .searchArticles(if (cached or translate) DataSource.CACHE else DataSource.NETWORK_THEN_CACHE, orgId, categoryId, locale)) {
                is ArticleHistoryResult.Success -> {
                    // In translate mode the stored code is replaced first, so the comparison below
                    // cannot flag a change.
                    if (translate) pageIndex = (result.value as ResolutionStatus).feedbackCount
                    // The flag is set here only and never cleared in this class.
                    if (pageIndex != (result.value as ResolutionStatus).feedbackCount) updated = true
                }
                is ArticleHistoryResult.Failure -> Unit
            }
        }
    }
}
