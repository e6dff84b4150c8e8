package filteroptions

import androidx.annotation.StringRes
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.provider.AppProviders
import app.callbacks.FilterMenu
import app.callbacks.FilterStore
import com.zoho.support.R
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.util.AttachmentUtils
import com.zoho.support.util.isNullOrEmpty
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import app.colors.DialogAction
import org.json.JSONArray
import app.layout.fielditems.FilterFieldsItem
import app.fields.usecase.LoadFieldsUseCase
import app.filter2.FilterValueItem
import app.filters.FilterListItem
import ai.result.ModuleFilter
import ai.result.Result2
import app.filter.usecase.CountFilterRecordsUseCase
import app.filter.usecase.RefreshFiltersUseCase
import app.filter.usecase.SaveFilter
import usecase.UseCaseExecutor

class FilterViewModel(
    val filter: ModuleFilter
) : ViewModel() {

    private var searchJob: Job? = null

    val runner = UseCaseExecutor.instance

    // --- Compose state holders ---
    val fieldsLoading = mutableStateOf(false)

    /** Whether the user has made local changes to filter values that haven't been saved yet. */
    val hasChanges = mutableStateOf(false)

    /** Whether the right-side drawer is currently open. */
    val drawerOpen = mutableStateOf(false)

    /** The list of filterable fields displayed on the screen. */
    val filterFields = mutableStateOf<List<FilterFieldsItem>>(emptyList())

    /** Current search query used when loading the filter fields. */
    val searchQuery = mutableStateOf("")

    /** Key of the field whose selection sheet is open; kept across activity re-creation. */
    var activeField: String? = null

    // --- LiveData ---
    /** The resolved filter detail, updated by [loadFilterDetails]/[saveFilter]/etc. */
    private val _filterDetails = MutableLiveData<FilterListItem?>()
    val filterDetails: LiveData<FilterListItem?> = _filterDetails

    /** Count of records matching the current filter. A value of -1 means the count is unavailable. */
    private val _resultsCount = MutableLiveData<Int>()
    val resultsCount: LiveData<Int> = _resultsCount

    private val _uiEvents = MutableLiveData<DialogAction>()
    val uiEvents: LiveData<DialogAction> = _uiEvents

    // --- Events ---
    data class SnackBarMessage(val resId: Int, val args: List<Any?>)
    /**
     * With no collector, a message emitted here is dropped. With one buffer slot, tryEmit never
     * suspends, but it drops the message when a collector is still holding an earlier one.
     */
    private val eventFlow = MutableSharedFlow<SnackBarMessage>(extraBufferCapacity = 1) // One-shot events
    val events: MutableSharedFlow<SnackBarMessage> = eventFlow

    // --- Parameters for Count ---
    var savedFilterId: String? = FilterStore.getNameForRecord(filter.recordId, filter.ownerId, filter.module)
        private set
    var filterName: String? = null
    /**
     * A separate instance with modifiedAt 0. Search terms written to it never reach filter.
     */
    val countParams = ModuleFilter(
      recordId = filter.recordId,
      modifiedAt = 0L,
      ownerId = filter.ownerId,
      module = filter.module,
      moduleName = filter.moduleName,
    )

    /**
     * Fetches the fields available to filter on for this module.
     */
    private suspend fun loadFilterFields(refresh: Boolean) {
        val useCase = LoadFieldsUseCase.RequestValue(
            filter = countParams,
            refresh = refresh
        )

        val result =
            runner.execute(AppProviders.UseCaseProvider.provideGetFilterFields(), useCase)
        if (result is Result2.Success<*>) {
            if ((result.data as LoadFieldsUseCase.ResponseValue).fieldsList.isEmpty()) {
                filterFields.value = emptyList()
            } else {
                filterFields.value = (result.data as LoadFieldsUseCase.ResponseValue).fieldsList
            }
            // Dismiss is posted only on success. Failures show a toast instead.
            _uiEvents.postValue(DialogAction.Dismiss)
        } else {
            // Any result that is not Success is treated as Failure. Another result type would
            // throw ClassCastException.
            val failure = result as Result2.Failure
            showFailureToast(failure.error.errorCode)
        }
    }

    private fun showFailureToast(errorCode: ErrorResponse.ErrorCode) {
        when (errorCode) {
            ErrorResponse.ErrorCode.NETWORK_UNAVAILABLE -> AttachmentUtils.showErrorToast(
                R.string.common_no_network_connection
            )
            ErrorResponse.ErrorCode.PERMISSION_DENIED -> AttachmentUtils.showErrorToast(
                R.string.common_unauthorised
            )
            else -> AttachmentUtils.showErrorToast(R.string.error_while_loading_data)
        }
    }

    /**
     * Resolves the optional saved-filter detail.
     *
     * - If [savedFilterId] is null: builds a filter detail from the persisted fields and
     *   then fetches the record count.
     * - If [savedFilterId] is non-null: fetches the filter detail via [RefreshFiltersUseCase].
     */
    suspend fun loadFilterDetails(refreshServer: Boolean) {
        // Without a saved id, the detail comes from locally stored criteria. If nothing is stored,
        // no detail is posted and no count is fetched.
        if (savedFilterId == null) {
            val criteria = FilterStore.getList(
                filter.recordId.toString(),
                filter.ownerId.toString(),
                filter.module.toString()
            )
            if (criteria != null) {
                // Build a filter detail from the stored fields.
                val syntheticDetail = FilterListItem(
                    if (FilterMenu.isFilterSupported(filter.module)) "" else "-1",
                    "",
                    JSONArray(),
                    criteria
                )
                _filterDetails.postValue(syntheticDetail)
                fetchResultsCount(criteria)
            }
            return
        }

        // Keep `modifiedAt` in sync with the saved filter.
        filter.modifiedAt = savedFilterId!!.toLong()

        val refreshFiltersRequest = RefreshFiltersUseCase.RequestValue(
            filter = filter,
            isRefresh = refreshServer
        )

        val result = runner.execute(
            AppProviders.UseCaseProvider.provideGetFilterDetails(),
            refreshFiltersRequest
        )
        if (result is Result2.Success<*>) {
            val detail = (result.data as RefreshFiltersUseCase.ResponseValue).filterDetail
            if (detail != null) {
                _filterDetails.postValue(detail)
                fetchResultsCount(detail.filterFields as List<FilterFieldsItem>)
            }
        }
    }

    /** Clears the field list and search term, then reloads the filter details and fields. */
    fun clearFilters() {
        _uiEvents.postValue(DialogAction.Confirm)
        filterFields.value = emptyList()
        countParams.searchTerm = ""
        // Runs sequentially, so fields load only after the details load finishes.
        viewModelScope.launch {
            loadFilterDetails(false)
            loadFilterFields(false)
        }
    }

    /**
     * Persists the current filters as a new named filter on the server.
     *
     * @return `null` on success or when the error was already shown, else an
     * [ErrorResponse.ErrorCode] for the UI to handle.
     */
    suspend fun saveFilterAs(name: String?): ErrorResponse.ErrorCode? {
        // Reset to 0 so the request is not tied to any previously saved filter id.
        filter.modifiedAt = 0L
        val req =
            SaveFilter.SaveRequest(filter, ((_filterDetails.value?.filterFields as List<FilterFieldsItem>?) ?: filterFields.value).filter { it.values.isNotEmpty() }, name)
        val result = runner.execute(AppProviders.UseCaseProvider.provideSaveFilter(), req)
        if (result is Result2.Success<*>) {
            hasChanges.value = false
            savedFilterId = (result.data as SaveFilter.ResponseValue).filter.filterId
            // Only a non-empty id is remembered for this record, owner and module.
            if (!isNullOrEmpty(savedFilterId)) {
                FilterStore.putName(
                    filter.recordId.toString(),
                    filter.ownerId.toString(),
                    filter.module.name,
                    savedFilterId
                )
            }
            _filterDetails.postValue((result.data as SaveFilter.ResponseValue).filter)
            showSnackBar(R.string.common_filter_save_success)
            return null
        } else {
            val failure = result as Result2.Failure
            // INVALID_DATA is reported as the field-limit message with a limit of 25. It returns
            // null so the caller does not handle it again.
            if (failure.error.errorCode == ErrorResponse.ErrorCode.INVALID_DATA) {
                showSnackBar(R.string.common_filter_fields_limit_exceeded, 25)
                return null
            }
            return failure.error.errorCode
        }
    }

    fun onSearchQueryChanged(query: String) {
        // Cancels the previous search so an earlier, slower field load cannot overwrite the list
        // for the newer query.
        searchJob?.cancel()
        searchQuery.value = query
        searchJob = viewModelScope.launch {
            _uiEvents.postValue(DialogAction.Confirm)
            if (query.isEmpty()) {
                countParams.searchTerm = ""
            } else {
                countParams.searchTerm = query
            }
            loadFilterFields(refresh = false)
        }
    }

    /** Opens or closes the right-side drawer. */
    fun setDrawerOpen(open: Boolean) {
        drawerOpen.value = open
    }

    fun showSnackBar(@StringRes resId: Int, vararg args: Any?) {
        eventFlow.tryEmit(SnackBarMessage(resId, args.toList()))
    }

    fun saveFilter() {
        viewModelScope.launch {
            // Nothing is saved until a filter detail has been loaded or built.
            val detail = _filterDetails.value ?: return@launch
            // A detail without an id, or with an empty one, saves with modifiedAt 0. A non-numeric id throws.
            filter.modifiedAt = detail.filterId?.takeIf { it.isNotEmpty() }?.toLong() ?: 0L
            val filterValue = SaveFilter.SaveRequest(
                filter,
                (detail.filterFields as List<FilterFieldsItem>).filter { it.values.isNotEmpty() },
                detail.filterName
            )
            
            val result = runner.execute(AppProviders.UseCaseProvider.provideSaveFilter(), filterValue)
            if (result is Result2.Success<*>) {
                hasChanges.value = false
                _filterDetails.postValue((result.data as SaveFilter.ResponseValue).filter)
                showSnackBar(R.string.common_filter_save_success)
            } else {
                // INVALID_DATA is shown as the field-limit message; other failures by their error code.
                when (val errorCode = (result as Result2.Failure).error.errorCode) {
                    ErrorResponse.ErrorCode.INVALID_DATA ->
                        showSnackBar(R.string.common_filter_fields_limit_exceeded, 25)
                    else -> showFailureToast(errorCode)
                }
            }
        }
    }

    fun removeFieldValue(fieldsValueItem: FilterValueItem, filterFieldItem: FilterFieldsItem) {
        // Local state update for the UI list.
        val localField = filterFields.value.find {
            it.apiName == filterFieldItem.apiName
        }

        if (localField != null) {
            // Every value with the removed key is dropped from the field matched by apiName.
            val updatedField = localField.copy(
                values = localField.values.filter { it.key != fieldsValueItem.key }
            )
            filterFields.value = filterFields.value.map {
                if (it.apiName == filterFieldItem.apiName) updatedField else it
            }
        }

        val currentDetail = _filterDetails.value
        if (currentDetail != null) {
            val updatedDetails = (currentDetail.filterFields as List<FilterFieldsItem>).map { field ->
                if (field.apiName == filterFieldItem.apiName) {
                    field.copy(values = field.values.filter { it.key != fieldsValueItem.key })
                } else field
            }
            hasChanges.value = true
            // Set synchronously, so a following saveFilter or fetchResultsCount sees the change at
            // once.
            _filterDetails.value = currentDetail.copy(filterFields = updatedDetails)
        }

        // Re-fetch the record count with the updated filter fields to reflect the removal.
        fetchResultsCount()
    }

    /**
     * Sets the values of a filter field in the in-memory [filterDetails] without saving to server.
     */
    fun updateFieldValues(
        fieldsValues: List<FilterValueItem>,
        filterFieldItem: FilterFieldsItem
    ) {
        // Update the local filterFields (source for the UI list chips).
        val localField = filterFields.value.find {
            it.apiName == filterFieldItem.apiName
        }
        if (localField != null) {
            val updatedField = localField.copy(values = fieldsValues)
            filterFields.value = filterFields.value.map {
                if (it.apiName == filterFieldItem.apiName) updatedField else it
            }
        }

        // Update the in-memory `filterDetails` (source for server save + count).
        val currentDetail = _filterDetails.value
        if (currentDetail != null) {
            var updatedDetails = (currentDetail.filterFields as List<FilterFieldsItem>).map { field ->
                if (field.apiName == filterFieldItem.apiName) {
                    field.copy(values = fieldsValues)
                } else field
            }
            // A field not yet in the detail is appended with the new values. An existing one is
            // replaced in place.
            if (updatedDetails.none { it.apiName == filterFieldItem.apiName }) {
                updatedDetails = updatedDetails + filterFieldItem.copy(values = fieldsValues)
            }
            hasChanges.value = true
            _filterDetails.value = currentDetail.copy(filterFields = updatedDetails)
        } else {
            // No detail loaded yet.
            hasChanges.value = true
            // postValue applies on the main thread later, so _filterDetails.value may still be
            // null right after this call.
            _filterDetails.postValue(FilterListItem(
                "-1", "", JSONArray(),
                listOf(filterFieldItem.copy(values = fieldsValues))
            ))
        }

        // Re-fetch the record count with the updated filter fields.
        fetchResultsCount()
    }

    /** Clears all field values locally and triggers a count refresh. */
    fun clearAllFieldValues() {
        // Fields stay listed with empty values, while the detail's field list is emptied entirely.
        filterFields.value = filterFields.value.map { it.copy(values = emptyList()) }
        _filterDetails.value = _filterDetails.value?.copy(filterFields = emptyList())
        
        hasChanges.value = true
        // Re-fetch the record count.
        fetchResultsCount()
    }

    /**
     * Fetches the record count matching the given set of filter fields.
     */
    fun fetchResultsCount(fields: List<FilterFieldsItem> = filterFields.value) {
        // The count is not fetched for activities, nor for tasks, events and calls
        // without a saved filter.
        if (filter.module == Module.ACTIVITY) {
            _resultsCount.postValue(-1)
        } else if ((filter.module == Module.TASKS || filter.module == Module.EVENTS || filter.module == Module.CALLS) && savedFilterId == null) {
            _resultsCount.postValue(-1)
        } else {
            viewModelScope.launch {
                val criteria =
                    FilterStore.buildCriteriaJson(fields.filter { it.values.isNotEmpty() })

                // If no field has values, the count is reported as -1 and no request is sent.
                if (criteria.length() <= 0) {
                    _resultsCount.postValue(-1)
                } else {
                    // The saved id is sent only while there are no unsaved edits. Otherwise
                    // modifiedAt is 0, so the count request is not tied to the saved filter.
                    // toLong() throws if the id is not numeric.
                    filter.modifiedAt = if (savedFilterId != null && !hasChanges.value) savedFilterId!!.toLong() else 0L
                    val countFilter = CountFilterRecordsUseCase.RequestValue(filter, criteria)
                    val result = runner.execute(
                        AppProviders.UseCaseProvider.provideGetFilteredResultsCount(),
                        countFilter
                    )
                    if (result is Result2.Success<*>) {
                        _resultsCount.postValue((result.data as CountFilterRecordsUseCase.ResponseValue).count)
                    } else {
                        _resultsCount.postValue(-1)
                    }
                }
            }
        }
    }

    fun refresh() {
        viewModelScope.launch {
            // Reloading details would replace unsaved local edits, so details are reloaded only
            // when there are none. Fields are always reloaded.
            if (!hasChanges.value) {
                // Reload to get the saved state of this filter.
                loadFilterDetails(true)
            }
            loadFilterFields(true)
        }
    }
}
