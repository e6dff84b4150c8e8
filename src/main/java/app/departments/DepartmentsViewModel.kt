/*
 * Keeps the department list for a selectable department screen and exposes it, plus three flags,
 * as StateFlows under the ItemListPresenter names. Call setFilter first to supply a numeric
 * department id. reload and refresh then fetch through a background use case and cache the result
 * in allDepartments, while search filters that cache by name without fetching. Every publish
 * rebuilds the visible list, with an optional "All Departments" entry in front.
 */
package app.departments

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.base.ErrorResult
import app.base.TicketData
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import ui.listing.ItemListPresenter
import app.provider.AppProviders
import app.provider.BackgroundTask
import app.selectable.LanguageOption
import app.selectable.SelectableDepartment
import app.selectable.SelectableDepartmentMapper.toSelectableList
import dept.usecase.DeptListUseCase

class DepartmentsViewModel : ViewModel(), ItemListPresenter {
    /**
     * Zero means no id was given or it did not parse; fetchDepartments then skips the request.
     */
    private var departmentId: Long = 0
    private var showAllOption: Boolean = false
    private var filterActive: Boolean = false
    /**
     * Holds only the latest search; each new query cancels the previous job.
     */
    private var searchJob: Job? = null

    private val _departments = MutableStateFlow<List<SelectableDepartment>>(emptyList())
    /**
     * recentItems carries the visible department list.
     */
    override val recentItems: StateFlow<List<SelectableDepartment>> = _departments.asStateFlow()

    private val _isLoading = MutableStateFlow(true)
    /**
     * resolvedItems is the loading flag; it starts true and is cleared once reload stores its
     * result.
     */
    override val resolvedItems: StateFlow<Boolean> = _isLoading.asStateFlow()

    private val _isRefreshing = MutableStateFlow(false)
    /**
     * favoriteItems is true only while refresh is in progress.
     */
    override val favoriteItems: StateFlow<Boolean> = _isRefreshing.asStateFlow()

    private val _isSearching = MutableStateFlow(false)
    override val pendingItems: StateFlow<Boolean> = _isSearching.asStateFlow()

    /**
     * Unfiltered result of the last fetch; search and publishing both read from it.
     */
    private val allDepartments = mutableListOf<LanguageOption>()
    private var searchQuery = ""

    override fun clearCache() {
    }

    fun setFilter(deptId: String?, showAllDepartments: Boolean = false, isClient: Boolean = false) {
        filterActive = isClient
        showAllOption = showAllDepartments
        // Example: "42" gives 42, while null or "abc" gives 0, which turns later fetches into
        // empty results.
        departmentId = deptId?.toLongOrNull() ?: 0L
    }

    override fun reload() {
        _isLoading.value = true
        // The first fetch does not force a refresh; if it returns empty, a second fetch with
        // refresh true runs, and its result is stored even if it is also empty.
        fetchDepartments(false) { result ->
            if (result.isEmpty()) {
                fetchDepartments(true) { fresh ->
                    allDepartments.clear()
                    allDepartments.addAll(fresh)
                    publishVisibleDepartments()
                    _isLoading.value = false
                }
            } else {
                allDepartments.clear()
                allDepartments.addAll(result)
                publishVisibleDepartments()
                _isLoading.value = false
            }
        }
    }

    override fun refresh() {
        _isRefreshing.value = true
        // Clearing the query keeps the state consistent with the unfiltered list published below.
        searchQuery = ""
        fetchDepartments(true) { result ->
            allDepartments.clear()
            allDepartments.addAll(result)
            publishVisibleDepartments()
            _isRefreshing.value = false
        }
    }

    override fun search(query: String) {
        searchJob?.cancel()
        searchJob = viewModelScope.launch {
            searchQuery = query.trim()
            if (searchQuery.isBlank()) {
                publishVisibleDepartments()
            } else {
                // Case-insensitive substring match, where departments with a null name never
                // match; for example, query "sal" keeps "Sales".
                val filtered = allDepartments.filter { department ->
                    department.name?.contains(searchQuery, ignoreCase = true) == true
                }
                _departments.value = buildVisibleList(filtered)
            }
        }
    }

    private fun buildVisibleList(departments: List<LanguageOption>): List<SelectableDepartment> {
        val result = mutableListOf<SelectableDepartment>()
        // The synthetic entry uses id "0" and always sits before the mapped departments.
        if (showAllOption) {
            result.add(SelectableDepartment("0", "All Departments"))
        }
        // filterActive comes from the isClient argument of setFilter.
        result.addAll(toSelectableList(departments, filterActive))
        return result
    }

    private fun publishVisibleDepartments() {
        _departments.value = buildVisibleList(allDepartments)
        _isSearching.value = false
    }

    private fun fetchDepartments(refresh: Boolean, onResult: (List<LanguageOption>) -> Unit) {
        // With no usable id, onResult runs at once with an empty list, so reload's fallback fetch
        // also gets an empty list right away.
        if (departmentId == 0L) {
            onResult(emptyList())
            return
        }

        val request = DeptListUseCase.ListRequest(
            TicketData(departmentId).apply {
                orgId = departmentId
                subject = ""
            },
            refresh,
        )

        AppProviders.component().execute(AppProviders.UseCases.createPluginUseCase(), request, object : BackgroundTask.TaskCallback<DeptListUseCase.ListResponse?> {
            override fun onSuccess(response: DeptListUseCase.ListResponse?) {
                // A null response or a null department list becomes an empty list.
                onResult((response?.departmentList as List<LanguageOption>?) ?: emptyList())
            }

            override fun onError(error: ErrorResult?) {
                error?.message.toString()
                // Errors reach onResult as an empty list, so callers clear the cache and lower
                // their flags just as they do on an empty success.
                onResult(emptyList())
            }

            override fun onProgress(progress: Int) {}
        })
    }

    companion object
}
