/*
 * Drives a lookup list tab. start() fetches the module's field definitions on a background
 * coroutine, appends them to items on the main thread, and then either loads the record title
 * (when refreshing) or reloads the list. Each list request goes through loadLookupData on the
 * TaskRunner, using the shared filter's status and count, which are reset to 0 and 25 before most
 * loads. Most paths dereference the filter with !!, so setFilter must be called before start or
 * any load. Every callback checks that the view is still added before touching it.
 */
package app.lookup4

import ai.result.ModuleFilter
import ai.result.Result2
import actions.LookupDataUseCase
import actions.LookupDataUseCase.LookupDataRequestValues
import actions.LookupDataUseCase.LookupDataResponseValue
import app.base.ErrorResult
import app.base.TicketData
import app.fields.usecase.FetchFieldsUseCase.RequestValue
import app.base.EntityId
import app.layout.fielditems.ModuleFieldsItem
import com.zoho.support.R
import com.zoho.support.base.domain.model.Module
import com.zoho.support.layouts.domain.models.Field
import com.zoho.support.lookup.domain.model.LookupFilter
import com.zoho.support.lookup.view.LookupTabFragment
import com.zoho.support.util.ToastHelper
import app.provider.AppProviders
import app.provider.BackgroundTask.TaskCallback
import app.provider.FilterablePresenter
import app.provider.TaskRunner
import dept.usecase.DeptFetchUseCase.FetchRequest
import dept.usecase.DeptFetchUseCase.FetchResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import network.NetworkUtils
import usecase.UseCaseExecutor

class LookupPresenter(
    view: LookupTabFragment,
    private val loadLookupData: LookupDataUseCase,
    private val useCaseHandler: TaskRunner
) : FilterablePresenter {
    private var lookupView: LookupTabFragment = view
    /**
     * Field definitions from fetchLookupFields; each successful fetch appends to this list and
     * nothing here clears it.
     */
    private val items = mutableListOf<ModuleFieldsItem>()
    private var filter: LookupFilter? = null
    /**
     * Decides whether fetchLookupFields goes through loadRecordTitle before the list reload.
     */
    private var isRefreshing = false
    /**
     * Set to true for the five modules checked in fetchLookupFields, or by setModuleFiltered; once
     * true, only the setter turns it back off.
     */
    private var isModuleFiltered = false

    companion object {}

    init {
        // Registers this presenter with the view during construction, before any load runs.
        view.attachPresenter(this)
    }

    /**
     * Loads twice: first with inBackground and isRefresh false, then, only when online, a second
     * time with both true and the refresh indicator shown. Offline, only the first load runs and a
     * toast is shown.
     */
    private fun reloadLookupData() {
        lookupView.disableMultiSelect()
        filter!!.setStatus(0)
        filter!!.setCount(25)
        loadItems(false, false)
        if (NetworkUtils.isNetworkAvailable()) {
            filter!!.setStatus(0)
            filter!!.setCount(25)
            loadItems(true, true)
            lookupView.setRefreshing(true, true)
        } else {
            ToastHelper.instance.showErrorToast(R.string.common_unable_to_sync_no_network)
        }
    }

    private fun fetchLookupFields(recordId: Long, module: Module, moduleName: String) {
        // The fetch runs on the IO dispatcher; items and the view are only touched inside the
        // later switch to Main.
        CoroutineScope(Dispatchers.IO).launch {
            if (module == Module.TICKETS || module == Module.ACTIVITY || module == Module.TASKS || module == Module.CALLS || module == Module.EVENTS) {
                isModuleFiltered = true
            }

            // Tasks with isModuleFiltered false send 0 whatever the filter holds; Tickets sends
            // the filter's created time, or 0 with no filter.
            val createdTime: Long = if (isModuleFiltered)
                filter?.getCreatedTime() ?: 0L
            else
                0

            val coroutineModule = module.toCoroutineModule()
            val moduleFilter = ModuleFilter(recordId, 0, createdTime, coroutineModule)
            moduleFilter.moduleName = moduleName
            // Preset flags are cleared first, so the request carries flag 8 alone.
            moduleFilter.resetFlags()
            moduleFilter.addFlags(8)
            val request = RequestValue(moduleFilter, false)
            val fetchFieldUseCase = AppProviders.UseCaseProvider.createRegionUseCase()
            // Throws if the provider returns null; a non-success result adds nothing and triggers
            // no reload.
            val result = UseCaseExecutor.instance.execute(fetchFieldUseCase!!, request)
            if (result is Result2.Success) {
                withContext(Dispatchers.Main) {
                    items.addAll(result.data.fieldsList)
                    if (module == Module.TICKETS) {
                        // Tickets get an extra number field with id "0" for the ticket number,
                        // appended after the fetched fields.
                        items.add(
                            ModuleFieldsItem(
                                "0",
                                "ticketNumber",
                                lookupView.getString(R.string.ticket_id),
                                Field.Type.Number,
                                false
                            )
                        )
                    }

                    // When refreshing, the record title loads first and the list reload happens in
                    // its callbacks, so the list reloads whether or not the title fetch succeeds.
                    if (isRefreshing)
                        loadRecordTitle(recordId)
                    else
                        reloadLookupData()
                }
            }
        }
    }

    /**
     * Throws NullPointerException when no filter has been set.
     */
    open fun requireFilter(): TicketData {
        return filter!!
    }

    /**
     * Looks up by a TicketData whose orgId is the record id. If the view is no longer added,
     * neither callback reloads the list.
     */
    fun loadRecordTitle(recordId: Long) {
        val ticketData = TicketData(0L)
        ticketData.orgId = recordId
        val request = FetchRequest(ticketData, true)
        AppProviders.getComponent().run2(
            AppProviders.UseCaseProvider.createSocialUseCase(), request, object : TaskCallback<FetchResponse> {
                override fun onSuccess(responseValues: FetchResponse) {
                    if (lookupView.isAdded) {
                        val dept = responseValues.dept
                        // The view receives updatedAt as text and an empty name when displayName
                        // is null.
                        lookupView.setDepartment(dept.updatedAt.toString(), dept.displayName ?: "")
                        reloadLookupData()
                    }
                }

                override fun onError(errorResponse: ErrorResult) {
                    if (lookupView.isAdded) {
                        lookupView.handleError(errorResponse)
                        reloadLookupData()
                    }
                }

                override fun onProgress(progress: Int) {}
            })
    }

    override fun start() {
        // Fallbacks cover only these arguments: with no filter set, the later reload still throws
        // at its !! dereference.
        fetchLookupFields(filter?.getOrgId() ?: 0, filter?.getModule() ?: Module.TICKETS, filter?.getCustomModuleName() ?: "TICKETS")
    }

    /**
     * Throws if the response list is null.
     */
    open fun loadItems(inBackground: Boolean, isRefresh: Boolean) {
        val request = LookupDataRequestValues(filter!!, inBackground, false, isRefresh)
        useCaseHandler.run2(loadLookupData, request, object : TaskCallback<LookupDataResponseValue> {
            override fun onSuccess(responseValues: LookupDataResponseValue) {
                if (lookupView.isAdded) {
                    val result = responseValues.lookupDataList
                    if (result!!.isEmpty()) {
                        // When online with isSortAscending false, the empty-list error shows only
                        // if the filter's count is 0. Offline, or with isSortAscending true, it
                        // always shows.
                        if (NetworkUtils.isNetworkAvailable() && !responseValues.isSortAscending) {
                            val lookupFilter = getFilter2()
                            if (lookupFilter != null && lookupFilter.getCount() == 0) {
                                lookupView.showError()
                                lookupView.refreshOptionsMenu()
                            }
                        } else {
                            lookupView.showError()
                            lookupView.refreshOptionsMenu()
                        }
                        lookupView.disableMultiSelect()
                    } else {
                        // On a non-empty result, multi-select stays enabled only when
                        // isSortAscending is true.
                        if (responseValues.isSortAscending) {
                            lookupView.enableMultiSelect()
                        } else {
                            lookupView.disableMultiSelect()
                        }
                        lookupView.showItems(result)
                        lookupView.showEmpty()
                    }

                    // The refresh indicator stops only for an isSortAscending response or when
                    // offline. A short result also disables multi-select: 10 items against a count
                    // of 25 means there are no more rows.
                    if (responseValues.isSortAscending || !NetworkUtils.isNetworkAvailable()) {
                        lookupView.setRefreshing(false, false)
                        if (result.size < requireFilter().getCount()) {
                            lookupView.disableMultiSelect()
                        }
                    }
                }
            }

            override fun onError(errorResponse: ErrorResult) {
                if (lookupView.isAdded) {
                    lookupView.handleError(errorResponse)
                    lookupView.setRefreshing(false, false)
                }
            }

            override fun onProgress(progress: Int) {}
        })
    }

    /**
     * Requests page page with 25 rows. Multi-select is disabled when fewer rows than the count
     * come back. For example, 25 rows keep it on and 12 turn it off; an empty list already meets
     * the size check whenever the count is positive.
     */
    open fun loadPage(page: Int) {
        filter!!.setStatus(page)
        filter!!.setCount(25)
        val request = LookupDataRequestValues(filter!!, true, true, false)
        useCaseHandler.run2(loadLookupData, request, object : TaskCallback<LookupDataResponseValue> {
            override fun onSuccess(responseValues: LookupDataResponseValue) {
                if (lookupView.isAdded) {
                    lookupView.showEmpty()
                    lookupView.setItems(responseValues.lookupDataList!!)
                    if (responseValues.lookupDataList!!.size < requireFilter().getCount() || responseValues.lookupDataList!!.isEmpty()) {
                        lookupView.disableMultiSelect()
                    }
                }
            }

            override fun onError(errorResponse: ErrorResult) {
                if (lookupView.isAdded) {
                    lookupView.handleError(errorResponse)
                    lookupView.setRefreshing(false, false)
                }
            }

            override fun onProgress(progress: Int) {}
        })
    }

    /**
     * Offline, nothing is requested and the refresh indicator is stopped so the view does not keep
     * spinning.
     */
    open fun retry() {
        filter!!.setStatus(0)
        filter!!.setCount(25)
        if (NetworkUtils.isNetworkAvailable()) {
            loadItems(true, true)
        } else {
            ToastHelper.instance.showErrorToast(R.string.common_unable_to_sync_no_network)
            lookupView.setRefreshing(false, false)
        }
    }

    /**
     * The safe calls skip the filter updates when no filter is set, but loadItems still
     * dereferences it. isSearch becomes the inBackground flag, and every search is sent as a
     * refresh.
     */
    fun search(query: String, isSearch: Boolean) {
        filter?.setStatus(0)
        filter?.setCount(25)
        filter?.setSubject(query)
        loadItems(isSearch, true)
    }

    fun setModuleFiltered(moduleFiltered: Boolean) {
        this.isModuleFiltered = moduleFiltered
    }

    fun getItems(): MutableList<ModuleFieldsItem> {
        return items
    }

    open fun setFilter(filter: TicketData) {
        // Accepts null, but throws ClassCastException for a TicketData that is not a LookupFilter.
        this.filter = filter as LookupFilter?
    }

    fun getFilter2(): LookupFilter? {
        return filter
    }

    /** The lookup filter this presenter lists by; null before one is set. */
    override fun getFilter(): EntityId? = filter

    fun isRefreshing(): Boolean {
        return isRefreshing
    }

    /**
     * Must be set before start() for the title fetch to run ahead of the reload.
     */
    fun setRefreshing(refreshing: Boolean) {
        isRefreshing = refreshing
    }

    fun isModuleFiltered(): Boolean {
        return isModuleFiltered
    }
}
