/*
 * Drives a tags screen by checking connectivity, launching coroutines in the fragment's view model
 * scope, running use cases through the executor and sending successful results back to the
 * fragment. A successful add reloads the list, while a delete reloads only on failure. A shared
 * flag records that an add or remove passed the network check. A list refresh runs a non-refresh
 * load first and, when online, a refresh load.
 */
package app.tags2

import analytics.Analytics
import androidx.lifecycle.viewModelScope
import com.zoho.support.R
import com.zoho.support.util.AttachmentUtils
import kotlinx.coroutines.launch
import network.NetworkUtils
import ai.result.ModuleFilter
import ai.result.Result2
import app.tags.Tags
import app.tags.ui.TagsFragment
import app.tags.usecase.RefreshTagsUseCase
import app.tags.usecase.SearchTagsUseCase
import app.tags.usecase.SingleTagUseCase
import app.tags.usecase.TagFilterUseCase
import usecase.UseCaseExecutor

/**
 * Coordinates tag loading, manual tag creation, deletion, and search
 * for the [TagsFragment] using the platform's [UseCaseExecutor].
 */
class TagListPresenter(
    private var view: TagsFragment,
    private val useCaseHandler: UseCaseExecutor,
    private val listTags: RefreshTagsUseCase,
    private val deleteTag: SingleTagUseCase,
    private val searchTag: SearchTagsUseCase,
    private val addTag: TagFilterUseCase,
    private val filter: ModuleFilter
) {

    /**
     * Set by add and remove before their use case runs and never cleared here, so it stays true
     * even when the operation later fails.
     */
    private var tagChangePending = false

    init {
        // Registers this presenter with the fragment so the fragment can call back into it.
        view.setPresenter(this)
    }

    // ---- Loading ----

    private suspend fun loadTagsFor(refresh: Boolean, loadMore: Boolean) {
        val result = useCaseHandler.execute(
            listTags,
            RefreshTagsUseCase.RequestValue(filter, refresh)
        )
        if (result is Result2.Success) {
            val response = result.data
            // Load-more is enabled only when at least 20 tags come back: 20 tags enables it, 19
            // does not. A failed result leaves the view untouched.
            if (loadMore && response.tags.size >= 20) {
                view.enableLoadMore()
            }
            view.showSelectedTags(response.tags)
        }
    }

    // ---- Manual tag flow ----

    fun addManualTag(tag: String) {
        if (!NetworkUtils.isNetworkAvailable()) {
            AttachmentUtils.showErrorToast(R.string.common_no_network_connection)
            return
        }
        tagChangePending = true
        // Builds the new tag from the filter's record, owner and modified values, with id 0 and
        // type MANUAL.
        val tagObj = Tags(
            filter.recordId,
            filter.ownerId,
            0L,
            tag,
            "MANUAL",
            filter.modifiedAt
        )
        // If the fragment has no view model, nothing is launched, but the pending flag is already
        // set.
        view.viewModel?.viewModelScope?.launch {
            addManualTagFor(tagObj)
        }
    }

    suspend fun addManualTagFor(tag: Tags) {
        val result = useCaseHandler.execute(
            addTag,
            TagFilterUseCase.RequestValue(filter, tag)
        )
        if (result is Result2.Success) {
            refreshTagList()
        }
    }

    suspend fun deleteTagFor(tag: Tags) {
        val result = useCaseHandler.execute(
            deleteTag,
            SingleTagUseCase.RequestValue(tag)
        )
        // Only a failed delete reloads the list
        if (result !is Result2.Success) {
            refreshTagList()
        }
    }

    // ---- Change tracking ----

    val isChangePending: Boolean
        get() = tagChangePending

    fun removeTag(tag: Tags) {
        if (!NetworkUtils.isNetworkAvailable()) {
            AttachmentUtils.showErrorToast(R.string.common_no_network_connection)
            return
        }
        tagChangePending = true
        Analytics.logEvent(64)
        view.viewModel?.viewModelScope?.launch {
            deleteTagFor(tag)
        }
    }

    // ---- Search ----

    suspend fun searchTagsFor(searchString: String, startCount: Int) {
        val result = useCaseHandler.execute(
            searchTag,
            SearchTagsUseCase.RequestValue(filter, searchString, startCount)
        )
        if (result is Result2.Success) {
            // The query and start offset are passed through unchanged from the caller along with
            // the found tags.
            view.showSearchResults(result.data.tags, searchString, startCount)
        }
    }

    fun startSearch(searchString: String, startCount: Int) {
        if (NetworkUtils.isNetworkAvailable()) {
            view.viewModel?.viewModelScope?.launch {
                searchTagsFor(searchString, startCount)
            }
        } else {
            AttachmentUtils.showErrorToast(R.string.common_no_network_connection)
        }
    }

    // ---- Refresh ----

    open fun refreshTagList() {
        view.viewModel?.viewModelScope?.launch {
            // The non-refresh load runs before the connectivity check, so its result is shown even
            // when offline. The refresh load uses the same success handling.
            loadTagsFor(refresh = false, loadMore = true)
            // Remote refresh — guarded by network check.
            if (!NetworkUtils.isNetworkAvailable()) {
                AttachmentUtils.showErrorToast(R.string.common_no_network_connection)
                return@launch
            }
            loadTagsFor(refresh = true, loadMore = true)
        }
    }
}
