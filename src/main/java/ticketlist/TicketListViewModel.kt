/*
 * Holds the state for a ticket list screen: a cursor over custom field data, ticket records, field
 * lists and column names. Each loader launches a coroutine in viewModelScope and runs a use case
 * through AppProviders or UseCaseExecutor. On a Result2.Success it casts the response data to the
 * expected type and stores it. Several loaders then set a nullable LiveData flag for observers,
 * which stays null until the first load finishes. loadTickets writes into queryParams, which
 * listState wraps, so the request it sends depends on those writes happening first.
 */
package ticketlist

import android.database.Cursor
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.ErrorResult
import app.base.TicketData
import app.form.RecordLayout
import app.layout.fielditems.ModuleFieldsItem
import app.layout.fielditems.ViewFieldsItem
import app.fields.usecase.FetchAvailableFieldsUseCase
import app.fields.usecase.FetchFieldsUseCase
import app.fields.usecase.SaveSelectedFieldsUseCase
import app.provider.AppProviders
import app.provider.BackgroundTask
import app.viewmodel.BaseViewModel
import com.zoho.support.base.domain.model.Module
import com.zoho.support.provider.SupportDatabaseContract
import com.zoho.support.util.AppConstants
import ai.result.ModuleFilter
import ai.result.Result2
import kotlinx.coroutines.launch
import layout2.LoadLayoutUseCase
import organization.PortalCache
import usecase.UseCaseExecutor

class TicketListViewModel : BaseViewModel() {

    var cursor: Cursor? = null

    var filterCursor: Cursor? = null

    var selectedFilter: PortalCache? = null

    var columnNames: List<String> = emptyList()

    /**
     * Null until loadColumnNames finishes, then true on success or false on failure, when
     * columnNames is also emptied.
     */
    val columnsLoaded = MutableLiveData<Boolean?>(null)

    var layoutFields = emptyList<ViewFieldsItem>()

    var ticketFields = emptyList<ModuleFieldsItem>()

    /**
     * Null until loadLayoutFields finishes, then true or false depending on whether the use case
     * returned Result2.Success.
     */
    val layoutLoaded = MutableLiveData<Boolean?>(null)

    /**
     * Set only to true, by loadCursor, after cursor has been replaced.
     */
    val cursorLoaded = MutableLiveData<Boolean?>(null)

    var filterMap = mutableMapOf<String, Any>()

    /**
     * This same instance is passed into listState, so the setters called in loadTickets change the
     * request that listState carries.
     */
    private val queryParams = TicketData(0)


    /**
     * Request values built from [queryParams], used when loading tickets.
     */
    val listState = LoadLayoutUseCase.LayoutRequestValues(queryParams, false)

    /**
     * Contains the list of records.
     */
    var records = emptyList<RecordLayout>()

    var pageNumber = 1

    fun loadCursor() {
        viewModelScope.launch {
            // Closes the previous cursor before replacing it, so calling loadCursor again does not
            // leave the old one open.
            cursor?.close()
            // Null projection, selection and sort order ask for every column and row at this URI.
            cursor = AppConstants.instance.contentResolver
                    .query(SupportDatabaseContract.SupportCustomFieldsDataColumns.CONTENT_URI, null, null, null, null)
            // Set to true whether or not the query returned a cursor.
            cursorLoaded.value = true
        }
    }

    fun loadTickets(createdtime: Long, orgid: Long) {
        // These setters run before the launch, so the use case receives the updated created time,
        // org id and module.
        queryParams.setCreatedTime(createdtime)
        queryParams.setOrgId(orgid)
        queryParams.setModule(Module.TICKETS)
        viewModelScope.launch {
            AppProviders.getComponent().execute(AppProviders.UseCaseProvider.createDetailUseCase(),
                    listState, object : BackgroundTask.TaskCallback<LoadLayoutUseCase.LayoutResponseValue> {
                override fun onSuccess(data: LoadLayoutUseCase.LayoutResponseValue?) {
                    data?.let {
                        // Keeps only RecordLayout entries; if data is null, records keeps its
                        // previous value.
                        records = it.layouts.filterIsInstance<RecordLayout>()
                    }
                }

                override fun onError(error: ErrorResult?) {

                }

                override fun onProgress(progress: Int) {

                }
            })

        }
    }

    fun loadFieldsForFilter(filter: ModuleFilter) {
        viewModelScope.launch {
            // Builds a new ModuleFilter, so resetFlags and addFlags change this copy and leave the
            // caller's filter untouched.
            val f = ModuleFilter(filter.recordId, 0, 0, filter.module).apply {
                moduleName = filter.moduleName
                resetFlags()
                addFlags(8)
            }
            val request = FetchFieldsUseCase.RequestValue(f, false)
            val moveUseCase = AppProviders.UseCaseProvider.createRegionUseCase()
            val response = UseCaseExecutor.getInstance().execute(moveUseCase!!, request)
            // On any other result, ticketFields keeps its previous value and no LiveData flag is
            // set.
            if (response is Result2.Success<*>) {
                val data = response.data as FetchFieldsUseCase.ResponseValue
                ticketFields = data.fieldsList
            }
        }
    }

    fun loadLayoutFields(filter: ModuleFilter) {
        viewModelScope.launch {
            val request = SaveSelectedFieldsUseCase.SaveSelectedFieldsRequest(filter)

            val moveUseCase = AppProviders.UseCaseProvider.createGridUseCase()
            val response = UseCaseExecutor.getInstance().execute(moveUseCase!!, request)
            if (response is Result2.Success<*>) {
                val data = response.data as SaveSelectedFieldsUseCase.SelectedFieldsResponse
                layoutFields = data.selectedFields
                // Set after layoutFields is assigned, so observers that react to the flag read the
                // new list.
                layoutLoaded.value = true
            } else {
                layoutLoaded.value = false
            }
        }
    }

    fun loadColumnNames(deleted: Boolean, filter: ModuleFilter) {
        // Changes the caller's filter before the request is built, so viewId becomes the text of
        // modifiedAt, for example 1700 becomes "1700".
        filter.viewId = filter.modifiedAt.toString()
        viewModelScope.launch {
            val request = FetchAvailableFieldsUseCase.AvailableFieldsRequest(filter, deleted)
            val moveUseCase = AppProviders.UseCaseProvider.createPageUseCase()
            val response = UseCaseExecutor.getInstance().execute(moveUseCase!!, request)
            if (response is Result2.Success<*>) {
                // Default columns first, then any additional field names from the response
                val categoryFields = mutableListOf("departmentId", "assigneeId", "customerResponseTime",
                        "channel", "dueDate", "status", "subject", "isRead", "sentiment",
                        "layoutId", "threadCount", "statusType", "contactId", "priority",
                        "productId", "lastThread", "lockedTime")
                val list = (response.data as FetchAvailableFieldsUseCase.AvailableFieldsResponse).availableFields
                // Adds each API name not already present, in response order, after the 17
                // defaults. For example, a response of [status, cf_x] adds only cf_x.
                for (f in list) {
                    val fieldName: String = f.apiName
                    if (!categoryFields.contains(fieldName)) {
                        categoryFields.add(fieldName)
                    }
                }
                columnNames = categoryFields
                columnsLoaded.value = true
            } else {
                columnNames = emptyList()
                columnsLoaded.value = false
            }
        }
    }

    /**
     * Closes the cursor and clears the reference before the base class clears its own state.
     */
    override fun onCleared() {
        cursor?.close()
        cursor = null
        super.onCleared()
    }

}
