/*
 * Loads the users who interacted with an article into Compose state for a list screen, page by
 * page, and keeps an optional header row at the front of attachmentsWithDraft. fetchArticles fills
 * attachments from a paged source and signals a loading dialog through uiEvents. fetchAttachments
 * reads a summary count into currentPage from a second source. Both run on Dispatchers.IO and can
 * do a cache pass followed by a network pass. loadAttachmentsPage appends the next page.
 */
package app.articles2

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.viewmodel.BaseViewModel
import com.zoho.desk.constants.ArticleAction
import com.zoho.desk.constants.ArticleActionSource
import com.zoho.desk.constants.UserType
import com.zoho.desk.data.DataSource
import app.knowledgebase.DependencyModule
import app.colors.DialogAction
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.article2.ArticleInsights
import app.article2.ArticleInteractedUser
import app.article.data.ArticleHistoryResult
import app.article.data.ArticleActionListRunner
import app.article.data.PagedArticleActionListRunner
import app.article3.InteractedUser
import app.article3.InteractedUserListHeader
import app.article3.toInteractedUser

class ArticleAttachmentListViewModel : BaseViewModel() {
    /**
     * Paged source that fills attachments in fetchArticles.
     */
    private val articleRepository: PagedArticleActionListRunner = DependencyModule.instance.createCommentGateway()
    /**
     * Unpaged source that fetchAttachments reads for the summary count.
     */
    private val attachmentRepository: ArticleActionListRunner = DependencyModule.instance.createAttachmentGateway()
    var currentPage:  Int
        get() = _currentPage.value
        set(value) { _currentPage.value = value }
    private val _currentPage = mutableStateOf(0)
    /**
     * Exposes the same object as _attachments, typed as writable so fetchArticles can replace its
     * value.
     */
    val attachments get() = _attachments as  MutableState<List<InteractedUser>>
    private val _attachments = mutableStateOf(emptyList<InteractedUser>())
    /**
     * Display list: the selected header, when one is set, followed by the loaded items.
     */
    val attachmentsWithDraft = mutableStateOf<List<Any>>(emptyList())

    var selectedAttachment: InteractedUserListHeader? = null
        set(value) {
            field = value
            // Setting null keeps the old display list, header included, until the next page-1 load
            // rebuilds it.
            if (value != null) {
                val effectiveAttachments = mutableListOf<Any>().apply {
                    add(value)
                    addAll(attachments.value)
                }
                attachmentsWithDraft.value = effectiveAttachments
            }
        }
    var isUpdating = false
    val isUploading = mutableStateOf(false)


    val hasError = mutableStateOf(false)
    /**
     * Set to false in fetchArticles when a page returns fewer than 25 items.
     */
    var hasMore = true
    private val _uiEvents = MutableLiveData<DialogAction>()
    val uiEvents: LiveData<DialogAction> = _uiEvents
    val isLoading:Boolean
        get() = _isLoading.value
    private val _isLoading = mutableStateOf(false)

    fun setLoading(value: Boolean) {
        _isLoading.value = value
    }


    /**
     * The page number passed on is the count of loaded items plus one, so 25 loaded items request
     * page 26. It uses the default page size of 25 and a network-then-cache read.
     */
    public fun loadAttachmentsPage(filterSequence: Long,
                             recordSequence: Long,
                             locale: String,
                             userType: UserType,
                             action: ArticleAction,
                             actionSource: ArticleActionSource? = null,
                             onSuccess : () -> Unit = {},
                             onFailure : (Throwable) -> Unit = {}) {
            fetchArticles(
                filterSequence,
                recordSequence,
                locale,
                userType,
                action,
                actionSource,
                attachments.value.size + 1,
                onFailure = onFailure
            )

        }
    fun fetchAttachments(filterSequence: Long,
                         recordSequence: Long,
                         locale: String,
                         userType: UserType,
                         action: ArticleAction,
                         actionSource: ArticleActionSource? = null,
                         skipNetwork: Boolean = false,
                         executeTwice: Boolean = false,
                         onFailure: (Throwable) -> Unit = {},
                         onSuccess: () -> Unit = {}) {
        // Both result branches below clear this, so each pass ends with loading off.
        setLoading(true)
        viewModelScope.launch(Dispatchers.IO) {
            // Either flag forces the cache; the network is used only when both flags are false, as
            // in the second pass of executeTwice.
            val dataSource = if (!skipNetwork && !executeTwice) DataSource.NETWORK_THEN_CACHE else DataSource.CACHE
            when (val result = attachmentRepository.listArticleActions(
                dataSource, filterSequence, recordSequence, locale, userType, action, actionSource
            )) {
                is ArticleHistoryResult.Success -> {
                    setLoading(false)
                    hasError.value = false
                    val attachments = result.value as ArticleInsights
                    // Stores the interacted-user count, not a page index.
                    currentPage = (attachments.interactedUsersCount.toInt())

                }

                is ArticleHistoryResult.Failure -> {
                    setLoading(false)
                    // Only the network pass decides; a cache miss is followed by it.
                    if (!executeTwice) hasError.value = true
                }
            }
            // The first pass reads the cache; the second one goes to the network.
            if (executeTwice) {
                // Both flags reset to false, so this pass reads network then cache and then stops;
                // it launches a new coroutine.
                fetchAttachments(filterSequence = filterSequence,recordSequence = recordSequence,locale = locale,userType = userType,skipNetwork = false,executeTwice = false,action = action,actionSource = actionSource, onSuccess = onSuccess, onFailure = onFailure)
            }
        }
    }

    fun fetchArticles(
        filterSequence: Long,
        recordSequence: Long,
        locale: String,
        userType: UserType,
        action: ArticleAction,
        actionSource: ArticleActionSource? = null,
        pageNumber: Int = 1,
        pageSize: Int = 25,
        skipNetwork: Boolean = false,
        executeTwice: Boolean = false,
        showLoader: Boolean = false,
        onFailure: (Throwable) -> Unit = {},
        onSuccess: () -> Unit = {}
    ) {
        if (showLoader) {
            // Confirm shows the loader; Dismiss is posted only when a success is reported.
            _uiEvents.postValue(DialogAction.Confirm)
        }

        viewModelScope.launch(Dispatchers.IO) {
            val dataSource = if (!skipNetwork && !executeTwice) DataSource.NETWORK_THEN_CACHE else DataSource.CACHE
            when (val result = articleRepository.listPagedArticleActions(
                dataSource, filterSequence, recordSequence, locale, userType, action, actionSource, pageNumber, pageSize
            )) {
                is ArticleHistoryResult.Success -> {
                    val comments = result.value as List<ArticleInteractedUser>
                    // Only a full page of 25 or more keeps hasMore true; 12 items, for example,
                    // end paging.
                    hasMore = comments.size >= 25

                    val commentItems = comments.map { it.toInteractedUser() }
                    // Page 1 replaces both lists and puts the selected header first.
                    if (pageNumber == 1) {
                        attachments.value = commentItems

                        val effectiveAttachments = mutableListOf<Any>().apply {
                            if (selectedAttachment != null) {
                                add(selectedAttachment!!)
                            }
                            addAll(commentItems)
                        }
                        attachmentsWithDraft.value = effectiveAttachments
                    } else {
                        // union keeps the existing order, appends the new items and drops any item
                        // equal to one already present.
                        attachments.value = (attachments.value union commentItems).toList()
                        attachmentsWithDraft.value = (attachmentsWithDraft.value union commentItems).toList()
                    }

                    // With executeTwice set, a cache pass that leaves the list empty reports
                    // nothing, so the network pass decides. onSuccess runs on an IO thread.
                    if (!executeTwice || attachments.value.isNotEmpty()) {
                        onSuccess()
                        _uiEvents.postValue(DialogAction.Dismiss)
                    }
                }

                is ArticleHistoryResult.Failure -> {
                    // With executeTwice set, this is also called on the cache pass, so onFailure
                    // can fire before the network result arrives.
                    onFailure(result.error.exception ?: Exception("Unknown error occurred"))
                }
            }

            // The first pass reads the cache; the second one goes to the network.
            if (executeTwice) {
                // The second pass uses the defaults: page 1, size 25, no loader, network then
                // cache.
                fetchArticles(
                    filterSequence = filterSequence,
                    recordSequence = recordSequence,
                    locale = locale,
                    userType = userType,
                    action = action,
                    actionSource = actionSource,
                    onSuccess = onSuccess,
                    onFailure = onFailure,
                )
            }
        }
    }
}
