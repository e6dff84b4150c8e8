/*
 * Drives a time zone picker by loading one selected zone and pages of zones through a use-case
 * executor, then posting the results to the activity's view model. One mutable ModuleFilter is
 * shared by all list requests, so each entry point rewrites its count, type, searchTerm, ids and
 * flag 1 before the call. reload starts with the selected zone when zoneName is set, and that load
 * then moves on to the local list. An empty local list, or a failed database action, falls back to
 * syncOnline, which loads remotely and may fetch the selected zone again. Searches run in a job
 * that a later search or a reset cancels.
 */
package timezone.presenter

import ai.result.ModuleFilter
import ai.result.Result2
import androidx.lifecycle.viewModelScope
import app.provider.AppProviders
import com.zoho.support.R
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.timezones.views.TimeZoneActivity
import kotlinx.coroutines.Job
import network.NetworkUtils
import kotlinx.coroutines.launch
import usecase.UseCaseExecutor
import com.zoho.support.timezones.domain.model.TimeZones as TimeZoneItem
import domain.TimeZoneSource
import domain.TimeZonesSource

/**
 * Construction links the activity back to this presenter; zoneName, when non-null, becomes the
 * description of the single-zone request.
 */
class TimeZonePresenter(
        val view: TimeZoneActivity,
        val zoneName: String?,
        val filter: ModuleFilter
)
{
    val useCase = UseCaseExecutor.getInstance()
    private val timeZoneSource = AppProviders.UseCaseProvider.provideGetTimeZone()
    val timeZonesSource = AppProviders.UseCaseProvider.provideGetTimeZones()
    /**
     * Holds the latest search coroutine so a new search or a reset can cancel it before starting.
     */
    private var searchJob: Job? = null
    val TAG = "TZ"

    /**
     * Set only from a successful single-zone load. While it is set, list requests send its id in
     * filter.ids and paging subtracts one from the position.
     */
    var selectedTimeZone: TimeZoneItem? = null
        private set

    /** The filter of the list requests (its count is the position paging has reached). */
    val requestFilter: ModuleFilter get() = filter

    init {
        view.presenter = this
    }

    private suspend fun loadSelectedTimeZone(isGlobalData: Boolean)
    {
        // Uses its own filter so the shared list filter's paging state is left untouched.
        val moduleFilter = ModuleFilter(0, 0, 0, Module.THREADS)
        zoneName?.let {
            moduleFilter.description = it
        }
        // The argument only decides the failure path below; the request itself always passes
        // false.
        val params = TimeZoneSource.Params(moduleFilter, isGlobalData = false)

        val result = useCase.execute(
                timeZoneSource,
                params
        )
        when (result)
        {
            is Result2.Success<*> ->
            {
                val timeZoneServerResponse = result.data as TimeZoneSource.Response
                timeZoneServerResponse.item?.let {
                    selectedTimeZone = it
                    view.viewModel?.selectedTimeZoneData?.postValue(it)
                }
                // Any success, even one without an item, goes on to the local list.
                loadTimeZones(false)
            }

            is Result2.Failure ->
            {
                // A failed first attempt loads the list remotely. After a remote load, a failure
                // loads nothing more, so the two methods cannot call each other endlessly.
                if (!isGlobalData)
                {
                    loadTimeZones(true)
                }
            }
        }
    }

    private suspend fun loadTimeZones(isGlobalData: Boolean)
    {
        // A list load always drops the search term and sets flag 1 together with the selected
        // zone's id, the same pairing loadPage uses when no search is active.
        filter.searchTerm = ""
        val ids = if (selectedTimeZone == null)
            listOf()
        else
            listOf(selectedTimeZone!!.id.toString())

        filter.ids = ids

        filter.addFlags(1)
        val params = TimeZonesSource.Params(filter, isGlobalData = isGlobalData)
        val result = useCase.execute(
                timeZonesSource,
                params
        )

        when (result)
        {
            is Result2.Success<*> ->
            {
                val timeZoneServerResponse = result.data as TimeZonesSource.Message
                val groups = timeZoneServerResponse.items
                val items = groups.map { it.id }

                // An empty local result triggers syncOnline, which loads with isGlobalData true,
                // so an empty remote result goes to the else branch instead of syncing again.
                if (!isGlobalData &&
                        timeZoneServerResponse.items.isEmpty())
                {
                    syncOnline()
                }
                else
                {
                    // After a remote load the selected time zone is fetched first if one was given and is still missing
                    if (isGlobalData &&
                            selectedTimeZone == null && zoneName != null)
                    {
                        loadSelectedTimeZone(true)
                    }
                    else
                    {
                        view.showList()
                        publishResults(groups)
                    }
                }
            }

            is Result2.Failure ->
            {
                // Only a failed database action on the local load falls back to the network; any
                // other failure posts an empty list and hides progress.
                if (!isGlobalData &&
                        result.error.errorCode == ErrorResponse.ErrorCode.UNSUCCESSFUL_DB_ACTION)
                {
                    syncOnline()
                }
                else
                {
                    view.viewModel?.timeZonesData?.postValue(ArrayList<TimeZoneItem>())
                    view.hideProgress()
                }
            }
        }
    }

    private suspend fun searchTimeZones(searchTerm: String)
    {
        filter.searchTerm = searchTerm
        // Search restarts from count 1, with no ids and flag 1 cleared, and always reads with
        // isGlobalData false.
        filter.count = 1
        filter.ids = listOf()
        filter.clearFlags(1)
        val params = TimeZonesSource.Params(filter, isGlobalData = false)
        val result = useCase.execute(
                timeZonesSource,
                params
        )

        when (result)
        {
            is Result2.Success<*> ->
            {
                val timeZoneServerResponse = result.data as TimeZonesSource.Message
                val groups = timeZoneServerResponse.items

                val items = groups.map { it.id }

                // Results replace the list rather than extend it, so the view is scrolled back to
                // the top first.
                view.scrollToTop()
                view.viewModel?.timeZonesData?.postValue(groups.toMutableList())
                return
            }

            is Result2.Failure -> 
            {
                view.viewModel?.timeZonesData?.postValue(ArrayList<TimeZoneItem>())
            }
        }
    }

    private fun publishResults(
            timeTimeZone: List<TimeZoneItem>
    )
    {
        // filter.type serves as the page size here and is set to 25 before every list load. A
        // shorter batch, for example 12 < 25, means the end was reached, so progress is hidden.
        if(timeTimeZone.size < filter.type)
        {
            view.hideProgress()
        }

        val mutableList = timeTimeZone.toMutableList()
        view.viewModel?.timeZonesData?.postValue(mutableList)
    }

    fun loadPage(lastLoadedItemPosition: Int)
    {
        view.viewModel?.viewModelScope?.launch {
            if (filter.searchTerm.isEmpty())
            {
                // With a selected zone, the list holds one extra row, so position 26 becomes count
                // 25. While a search term is set, the position is used as it is.
                filter.count = lastLoadedItemPosition - (if (selectedTimeZone == null) 0 else 1)
                val ids = if (selectedTimeZone == null)
                    listOf()
                else
                    listOf(selectedTimeZone!!.id.toString())
                filter.ids = ids
                filter.addFlags(1)
            }
            else
            {
                filter.count = lastLoadedItemPosition
                filter.clearFlags(1)
            }

            filter.type = 25
            val params = TimeZonesSource.Params(filter, isGlobalData = false)
            val result = useCase.execute(
                    timeZonesSource,
                    params
            )

            when (result)
            {
                is Result2.Success<*> ->
                {
                    val timeZoneServerResponse = result.data as TimeZonesSource.Message
                    val groups = timeZoneServerResponse.items

                    val items = groups.map { it.id }
                    // A batch smaller than 25 ends paging. view.setItems still receives every
                    // successful batch, empty ones included.
                    if (groups.size < filter.type || groups.isEmpty())
                    {
                        view.hideProgress()
                    }

                    view.setItems(groups)
                    return@launch
                }

                is Result2.Failure ->
                {
                    view.hideProgress()
                }
            }
        }
    }

    fun syncOnline()
    {
        // Progress is shown before the network check, and the offline branch hides it again after
        // the message.
        view.showProgress()
        view.viewModel?.viewModelScope?.launch {
            if (NetworkUtils.isNetworkAvailable())
            {
                filter.count = 1
                filter.type = 25
                loadTimeZones(isGlobalData = true)
            }
            else
            {
                view.showMessage(R.string.common_unable_to_sync_no_network)
                view.hideProgress()
            }
        }
    }

    fun reset()
    {
        view.showProgress()

        // Cancels a running search so that its late result cannot overwrite the list being reset.
        searchJob?.cancel()
        view.viewModel?.viewModelScope?.launch {
            filter.count = 1
            filter.type = 25
            filter.searchTerm = ""
            loadTimeZones(false)
        }
    }

    fun search(searchString: String)
    {
        view.hideProgress()
        searchJob?.cancel()
        searchJob = view.viewModel?.viewModelScope?.launch {
            searchTimeZones(searchTerm = searchString)
        }
    }

    fun reload()
    {
        // Shows the empty view, then starts from count 1 with page size 25. A given zoneName
        // routes through the single-zone load, which continues with the list.
        view.showEmptyView()
        view.viewModel?.viewModelScope?.launch {
            filter.count = 1
            filter.type = 25
            if (zoneName != null)
            {
                loadSelectedTimeZone(false)
            }
            else
            {
                loadTimeZones(false)
            }
        }
    }
}
