/*
 * Loads department or layout choices for a single-selection lookup and publishes them as a
 * StateFlow of LookupItem alongside Compose loading flags. fetchLookup raises the matching loading
 * flag, then routes by LookupField to fetchDepartments or fetchLayouts. Each of those runs a use
 * case through the shared use-case handler with an anonymous callback. Every success and error
 * callback writes the item list and then calls resetLoadingState, which clears the in-progress
 * flags and sets hasNextPage. Only the paged department path can report further pages and append
 * on LOAD_MORE; the other paths replace the whole list.
 */
package com.zoho.support.departments.view

import androidx.compose.runtime.mutableStateOf
import app.base.ErrorResult
import app.base.TicketData
import com.zoho.support.base.domain.model.Module
import dept.usecase.DeptListUseCase
import dept.usecase.DeptPageUseCase
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import layout2.LoadLayoutUseCase
import app.departments.LookupItem
import app.form.RecordLayout
import app.selectable.LanguageOption
import app.provider.AppProviders
import app.provider.BackgroundTask
import app.viewmodel.BaseViewModel

/**
 * The loading flags are Compose mutable states written from the use-case callbacks, while the list
 * lives in mutableItems and is exposed read-only as items.
 */
class SingleSelectionLookupViewModel : BaseViewModel() {

    val isLoading = mutableStateOf(true)
    val isRefreshing = mutableStateOf(false)
    val isLoadingMore = mutableStateOf(false)
    val hasNextPage = mutableStateOf(false)

    private val mutableItems = MutableStateFlow<List<LookupItem>>(emptyList())
    val items: StateFlow<List<LookupItem>> = mutableItems

    private var searchQuery = ""
    private var pageNumber = 1

    /**
     * REFRESH and LOCAL both start from the first page and replace the list, and LOAD_MORE
     * continues after the items already held; the types differ mainly in the boolean flags handed
     * to each use case.
     */
    enum class FetchType {
        REFRESH,
        LOAD_MORE,
        LOCAL
    }

    /**
     * Called at the end of every callback so no spinner stays on, whether the call succeeded or
     * failed.
     */
    private fun resetLoadingState(hasNext: Boolean, isError: Boolean) {
        isLoading.value = false
        hasNextPage.value = hasNext
        if (isRefreshing.value) isRefreshing.value = false
        if (isLoadingMore.value) isLoadingMore.value = false
    }

    fun fetchLookup(
        fetchType: FetchType,
        lookupType: LookupField,
        orgId: Long,
        createdTime: Long = 0,
        module: Module = Module.TICKETS,
        searchQuery: String = "",
        dropdowns: Boolean = false,
        moduleName: String = ""
    ) {
        // The full loading state is raised only when a refresh finds nothing on screen, so an
        // existing list is not blanked by a spinner.
        if (fetchType == FetchType.REFRESH && items.value.isEmpty()) isLoading.value =
            true

        if (fetchType == FetchType.LOAD_MORE) isLoadingMore.value = true

        when (lookupType) {
            LookupField.DEPARTMENT -> {
                fetchDepartments(
                    fetchType = fetchType,
                    orgId = orgId,
                    searchQuery = searchQuery,
                    dropdowns = dropdowns
                )
            }

            LookupField.LAYOUT -> {
                // LOCAL passes false as cachedData, while REFRESH and LOAD_MORE pass true.
                fetchLayouts(
                    cachedData = fetchType != FetchType.LOCAL,
                    orgId = orgId,
                    createdTime = createdTime,
                    module = module,
                    customModuleName = moduleName,
                    searchQuery = searchQuery
                )
            }
        }
    }

    private fun fetchDepartments(
        fetchType: FetchType,
        orgId: Long,
        searchQuery: String,
        dropdowns: Boolean
    ) {
        val moduleData = TicketData(orgId).apply {
            status = when (fetchType) {
                // status carries the start index: with 20 items loaded, LOAD_MORE asks from 21,
                // and every other type starts at 1.
                FetchType.LOAD_MORE -> mutableItems.value.size + 1
                FetchType.LOCAL, FetchType.REFRESH -> 1
            }
            this.orgId = orgId
            // subject carries the search text to the department use cases.
            this.subject = searchQuery
        }

        if (dropdowns) {
            // The flag is true only for a REFRESH with an empty query, so searches and other fetch
            // types pass false.
            val request = DeptListUseCase.ListRequest(
                moduleData,
                fetchType == FetchType.REFRESH && searchQuery.isEmpty()
            )
            AppProviders.provideUseCaseHandler()
                .run(
                    AppProviders.UseCaseProvider.createPluginUseCase(),
                    request,
                    object : BackgroundTask.TaskCallback<DeptListUseCase.ListResponse> {
                        override fun onSuccess(response: DeptListUseCase.ListResponse?) {
                            // Only LanguageOption entries are kept, mapped to updatedAt and
                            // displayName, with a null name becoming an empty string; a null
                            // response yields an empty list.
                            mutableItems.value = response?.departmentList?.filterIsInstance<LanguageOption>()?.map {
                                LookupItem(
                                    it.updatedAt,
                                    it.displayName ?: ""
                                )
                            } ?: emptyList()
                            // The dropdown list is not paged, so hasNextPage is always cleared
                            // here.
                            resetLoadingState(false, false)
                        }

                        override fun onError(error: ErrorResult?) {
                            mutableItems.value = emptyList()
                            resetLoadingState(false, true)
                        }

                        override fun onProgress(progress: Int) {
                            TODO("Not yet implemented")
                        }
                    }
                )
        } else {
            val request = DeptPageUseCase.PageRequest(
                moduleData,
                fetchType == FetchType.REFRESH || fetchType == FetchType.LOAD_MORE
            )
            AppProviders.provideUseCaseHandler()
                .run(
                    AppProviders.UseCaseProvider.createPollUseCase(),
                    request,
                    object : BackgroundTask.TaskCallback<DeptPageUseCase.PageResponse> {
                        override fun onSuccess(response: DeptPageUseCase.PageResponse?) {
                            val newData: List<LookupItem> =
                                response?.deptList?.filterIsInstance<LanguageOption>()?.map {
                                    LookupItem(
                                        it.updatedAt,
                                        it.displayName ?: ""
                                    )
                                } ?: emptyList()

                            // With 20 items shown and 10 new ones, LOAD_MORE leaves 30 items,
                            // while REFRESH or LOCAL leaves just the 10.
                            val finalData = when (fetchType) {
                                FetchType.LOAD_MORE -> mutableItems.value + newData
                                FetchType.LOCAL, FetchType.REFRESH -> newData
                            }
                            mutableItems.value = finalData
                            // A missing hasMore counts as no further page.
                            resetLoadingState(response?.hasMore ?: false, false)
                        }

                        override fun onError(error: ErrorResult?) {
                            // A failed load-more keeps the items already shown, while a failed
                            // refresh or local load empties the list.
                            if (fetchType != FetchType.LOAD_MORE) mutableItems.value = emptyList()
                            resetLoadingState(false, true)
                        }

                        override fun onProgress(progress: Int) {
                        }
                    }
                )
        }
    }

    private fun fetchLayouts(
        cachedData: Boolean,
        orgId: Long,
        createdTime: Long,
        module: Module,
        customModuleName: String,
        searchQuery: String
    ) {
        val request = LoadLayoutUseCase.LayoutRequestValues(
            TicketData(0).apply {
                this.orgId = orgId
                this.createdTime = createdTime
                this.module = module
                this.customModuleName = customModuleName
            },
            cachedData
        )
        AppProviders.provideUseCaseHandler()
            .run(
                AppProviders.UseCaseProvider.createDetailUseCase(),
                request,
                object : BackgroundTask.TaskCallback<LoadLayoutUseCase.LayoutResponseValue> {
                    override fun onSuccess(response: LoadLayoutUseCase.LayoutResponseValue?) {
                        // Only RecordLayout entries become items, using id and title, with a null
                        // title becoming an empty string.
                        var layouts = response?.layouts?.filterIsInstance<RecordLayout>()?.map { LookupItem(it.id, it.title ?: "") } ?: emptyList()
                        if (searchQuery.isNotEmpty()) {
                            // Names starting with the query come first, then the other matches
                            val startsWith =
                                layouts.filter { it.name.startsWith(searchQuery, true) }
                            // Both filters return the same instances from layouts, so the distinct
                            // call on the merged list drops the repeated matches even without
                            // value equality.
                            val contains =
                                layouts.filter { it.name.contains(searchQuery, true) }.distinct()
                            // For the query "in" and the names Incident, Main and Inbox,
                            // startsWith gives Incident and Inbox, and contains adds Main, so the
                            // result is Incident, Inbox, Main.
                            layouts = (startsWith + contains).distinct()
                        }
                        mutableItems.value =
                            layouts.map { LookupItem(it.id, it.name) }
                        // Layouts arrive in one response, so there is never a next page.
                        resetLoadingState(false, false)
                    }

                    override fun onError(error: ErrorResult?) {
                        mutableItems.value = emptyList()
                        resetLoadingState(false, true)
                    }

                    override fun onProgress(progress: Int) {
                    }
                }
            )
    }

    fun setSearchQuery(query: String) {
        this.searchQuery = query
    }
}
