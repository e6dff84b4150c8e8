package listpresenter

import app.base.ErrorResult
import app.base.TicketData
import app.provider.BackgroundTask
import app.provider.FilterablePresenter
import app.provider.TaskRunner
import app.review.ui.TimeEntryListFragment
import app.timeentry.tasks.DeleteTimeEntryTask
import app.timeentry.tasks.FetchTimeEntriesTask
import app.timeentry.tasks.FetchTimerTask
import com.zoho.support.timeentry.domain.models.TimeEntry
import network.NetworkUtils

/**
 * Presenter of the time entry list (TimeEntryListActivity, TimeEntryListFragment): loads the entries
 * and the time total of the record in the filter (setTicketData) and deletes entries. The filter's
 * flags hold the billing filter and its ownerName the module filter, as the entry store reads them.
 */
class TimeEntryListPresenter(
    private var view: TimeEntryListFragment,
    private val fetchTimeEntries: FetchTimeEntriesTask,
    private val deleteTimeEntry: DeleteTimeEntryTask,
    private val fetchTimer: FetchTimerTask,
    private val taskRunner: TaskRunner
) : FilterablePresenter {

    private var filter = TicketData(0L)
    private var refreshRequired = false

    init {
        view.attachPresenter(this)
    }

    fun setTicketData(ticketData: TicketData) {
        filter = ticketData
    }

    override fun getFilter(): TicketData = filter

    /** Whether adding entries is locked (the fragment hides its add button); nothing in the tree locks the list. */
    fun isLocked(): Boolean = false

    fun attachView(fragment: TimeEntryListFragment) {
        view = fragment
        fragment.attachPresenter(this)
    }

    fun setRefreshRequired(refreshRequired: Boolean) {
        this.refreshRequired = refreshRequired
    }

    /** The stored entries first, then the server's when there is a network. */
    override fun start() {
        loadTimeEntries(false, true)
        if (NetworkUtils.isNetworkAvailable()) {
            view.setRefreshing(true, true)
            loadTimeEntries(true, true)
        }
    }

    fun refresh() {
        if (NetworkUtils.isNetworkAvailable()) {
            view.setRefreshing(true, false)
            loadTimeEntries(true, true)
        } else {
            view.setRefreshing(false, false)
        }
    }

    /** The store's entries changed: shows them again. */
    fun reload() {
        loadTimeEntries(false, true)
    }

    fun loadTimeEntries(forceRefresh: Boolean, refreshSummary: Boolean) {
        taskRunner.run(fetchTimeEntries, FetchTimeEntriesTask.FetchTimeEntriesParams(filter, forceRefresh),
            object : BackgroundTask.TaskCallback<FetchTimeEntriesTask.FetchTimeEntriesResult> {
                override fun onSuccess(result: FetchTimeEntriesTask.FetchTimeEntriesResult) {
                    view.setRefreshing(false, false)
                    view.showItems(result.entries)
                    if (result.entries.isEmpty()) view.showEmpty()
                    if (refreshSummary) loadSummary(result.isFromCache)
                }

                override fun onError(error: ErrorResult) {
                    view.setRefreshing(false, false)
                    view.handleLoadError(error)
                }

                override fun onProgress(percentage: Int) {}
            })
    }

    private fun loadSummary(reportErrorIfMissing: Boolean) {
        taskRunner.run(fetchTimer, FetchTimerTask.FetchTimerParams(filter, reportErrorIfMissing),
            object : BackgroundTask.TaskCallback<FetchTimerTask.FetchTimerResult?> {
                override fun onSuccess(result: FetchTimerTask.FetchTimerResult?) {
                    view.updateSummary(result?.timer)
                }

                // A failed total leaves the shown total as it is.
                override fun onError(error: ErrorResult) {}

                override fun onProgress(percentage: Int) {}
            })
    }

    /** Deletes the entries (their ids go to the delete task as the filter's tag ids), then reloads the list. */
    fun deleteTimeEntries(entries: List<TimeEntry>) {
        filter.tagIds = entries.map { it.id.toString() }
        taskRunner.run(deleteTimeEntry, DeleteTimeEntryTask.DeleteTimeEntryParams(filter, false),
            object : BackgroundTask.TaskCallback<Any?> {
                override fun onSuccess(result: Any?) {
                    loadTimeEntries(false, true)
                }

                // After a failed delete the list is reloaded from the server, so it matches it again.
                override fun onError(error: ErrorResult) {
                    loadTimeEntries(true, true)
                }

                override fun onProgress(percentage: Int) {}
            })
    }
}
