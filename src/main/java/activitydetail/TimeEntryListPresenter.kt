/*
 * Loads a ticket's time entries and their summary total into a TimeEntriesFragment and deletes
 * single entries. Each fetch runs FetchTimeEntriesTask through the TaskRunner, and its callback
 * posts the list to the view through TaskExecutor. It can also chain a FetchTimerTask run for the
 * summary. The shared TicketData filter is passed into every task's params, so any change made to
 * it, such as the tagIds set when deleting, is still there on later fetches. A successful or
 * failed delete ends in another fetch, so the list reflects the server's state.
 */
package activitydetail

import androidx.lifecycle.lifecycleScope
import app.base.ErrorResult
import app.base.TicketData
import app.provider.BackgroundTask
import app.provider.Presenter
import app.provider.TaskExecutor
import app.provider.TaskRunner
import app.timeentry.tasks.DeleteTimeEntryTask
import app.timeentry.tasks.FetchTimeEntriesTask
import app.timeentry.tasks.FetchTimeEntriesTask.FetchTimeEntriesResult
import app.timeentry.tasks.FetchTimerTask
import app.timeentry.tasks.FetchTimerTask.FetchTimerResult
import com.zoho.support.R
import com.zoho.support.activities.view.TimeEntriesFragment
import com.zoho.support.base.domain.model.ErrorCode
import com.zoho.support.timeentry.domain.models.TimeEntry
import com.zoho.support.util.AppUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import network.NetworkUtils
import timeentry.domain.TimeEntryTotal

class TimeEntryListPresenter(view: TimeEntriesFragment, private val filter: TicketData,
                             private val useCaseHandler: TaskRunner,
                             private val loadTimeEntries: FetchTimeEntriesTask,
                             private val loadTimeEntriesSummary: FetchTimerTask,
                             private val deleteTimeEntries: DeleteTimeEntryTask) : Presenter {

    private val view: TimeEntriesFragment = view

    /**
     * refreshSummary defaults to true. Passing false refetches entries but not the summary.
     */
    private fun fetchTimeEntries(forceRefresh: Boolean, refreshSummary: Boolean = true) {
        // The filter object itself goes into the params, so tagIds left on it by deleteTimeEntry
        // travel with this request too.
        val requestValues = FetchTimeEntriesTask.FetchTimeEntriesParams(filter, forceRefresh)
        // Each fetch gets its own callback holding refreshSummary, so overlapping fetches, as
        // start() can make, keep separate flags.
        useCaseHandler.run(loadTimeEntries, requestValues, LoadTimeEntriesCallback(refreshSummary, this))
    }

    /**
     * Holds the presenter explicitly because it is a nested class, not an inner one, and reaches
     * the view through it.
     */
    private class LoadTimeEntriesCallback(private val refreshSummary: Boolean, private val presenter: TimeEntryListPresenter) : BackgroundTask.TaskCallback<FetchTimeEntriesResult> {

        override fun onProgress(progressCode: Int) {

        }

        override fun onSuccess(response: FetchTimeEntriesResult) {
            // The list update is posted, but loadSummary is started straight from this callback.
            // isFromCache becomes the summary's reportErrorIfMissing flag, so a cached entry
            // result asks for the summary with true.
            TaskExecutor.post { showTimeEntries(presenter, response) }
            if (refreshSummary) {
                presenter.loadSummary(response.isFromCache)
            }
        }

        override fun onError(errorResponse: ErrorResult) {
            TaskExecutor.post { showLoadError(errorResponse, presenter) }
        }

        private fun showLoadError(errorResponse: ErrorResult, presenter: TimeEntryListPresenter) {
            // A permission error is shown as an empty list with a zero total rather than as a load
            // failure. Every other error code shows the loading-error message.
            if (errorResponse.errorCode == ErrorCode.PERMISSION_DENIED) {
                (presenter.view).showEmptyState()
                (presenter.view).updateSummary(TimeEntryTotal(0))
            } else {
                (presenter.view).showNoNetworkMessage(R.string.error_while_loading_timeentries)
            }
        }

        private fun showTimeEntries(presenter: TimeEntryListPresenter, response: FetchTimeEntriesResult) {
            (presenter.view).showTimeEntries(response.entries as List<TimeEntry>)
        }

    }

    private fun loadSummary(reportErrorIfMissing: Boolean) {
        val requestValues = FetchTimerTask.FetchTimerParams(filter, reportErrorIfMissing)
        useCaseHandler.run(loadTimeEntriesSummary, requestValues, object : BackgroundTask.TaskCallback<FetchTimerResult?> {

            override fun onProgress(progressCode: Int) {

            }

            // A null result is passed on, so updateSummary receives null instead of being skipped.
            override fun onSuccess(result: FetchTimerResult?) {
                TaskExecutor.post { (view).updateSummary(result?.timer) }
            }

            override fun onError(errorResponse: ErrorResult) {
                // Failing silently
            }

        })
    }

    fun deleteTimeEntry(timeEntry: TimeEntry) {
        // Overwrites tagIds with just this entry's id as text, for example id 42 gives ["42"], and
        // leaves it set on the shared filter.
        filter.tagIds = mutableListOf(timeEntry.id.toString())
        val requestValues = DeleteTimeEntryTask.DeleteTimeEntryParams(filter, false)
        useCaseHandler.run(deleteTimeEntries, requestValues, object : BackgroundTask.TaskCallback<DeleteTimeEntryTask.DeleteTimeEntryResultBase> {

            override fun onProgress(progressCode: Int) {

            }

            override fun onSuccess(result: DeleteTimeEntryTask.DeleteTimeEntryResultBase) {
                AppUtils.setTicketAttributeChanged(true)
                (view).showNoNetworkMessage(R.string.common_timeentry_deleted_successfully)
                // The ticket is flagged as changed before refetching, and the refetch is not
                // forced.
                fetchTimeEntries(false)
            }

            override fun onError(errorResponse: ErrorResult) {
                if (errorResponse.errorCode == ErrorCode.PERMISSION_DENIED) {
                    (view).showNoNetworkMessage(R.string.common_unauthorised)
                } else {
                    (view).showNoNetworkMessage(R.string.common_error_while_deleting_timeentry)
                }
                // After a failed delete the list is refetched with forceRefresh true, so the view
                // matches the current data.
                fetchTimeEntries(true)
            }

        })
    }

    fun retry() {
        // A forced fetch is only tried when the network is up. Otherwise only the no-network
        // message is shown and nothing is fetched.
        if (NetworkUtils.isNetworkAvailable()) {
            fetchTimeEntries(true)
            return
        }
        view.showNoNetworkMessage(R.string.common_no_network_connection)
    }

    fun refresh() {
        fetchTimeEntries(false)
    }

    override fun start() {
        fetchTimeEntries(false)
        // Two fetches may run, an unforced one at once and a forced one when the network is
        // available. Both refresh the summary, so the view can be updated twice.
        view.lifecycleScope.launch(Dispatchers.IO) {
            if (NetworkUtils.isNetworkAvailable()) {
                fetchTimeEntries(true)
            }
        }
    }

}
