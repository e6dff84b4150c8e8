/*
 * Loads one record's attachment list into an attachment fragment and deletes single attachments,
 * running both through a TaskRunner with ItemsTask and SearchTask. Load results and load errors go
 * through TaskExecutor.post before they reach the view, and a failed load restores the empty
 * state. A delete hands the returned items straight to the view. Only a result not from cache also
 * marks the ticket as changed and shows a toast.
 */
package activitydetail

import androidx.lifecycle.lifecycleScope
import app.base.ErrorResult
import app.model5.RecordDetails
import app.model5.RecordItem
import app.model5.RecordModel
import app.provider.BackgroundTask.TaskCallback
import app.provider.TaskExecutor
import com.zoho.support.R
import com.zoho.support.activities.view.ActivityAttachmentFragment
import com.zoho.support.base.domain.model.ErrorCode
import com.zoho.support.util.NetworkUtils
import com.zoho.support.util.ToastHelper
import com.zoho.support.util.ViewUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import loaders.ItemsTask
import loaders.SearchTask

class AttachmentsPresenter(

    private val view : ActivityAttachmentFragment,
    private val filter : RecordItem,
    private val useCaseHandler: app.provider.TaskRunner,
    private val loadAttachments : ItemsTask,
    private val deleteAttachments : SearchTask
) : app.provider.Presenter {

    /**
     * Issues two loads: one with cached = false right away, then one with cached = true, launched
     * on the main dispatcher only if a network is available. Both callbacks call showAttachments,
     * so the view can be filled twice.
     */
    override fun start() {
        loadAttachments(cached = false)
        view.lifecycleScope.launch(Dispatchers.Main) {
            if (NetworkUtils.isNetworkAvailable()){
                loadAttachments(cached = true)
            }
        }
    }

    /**
     * Each call registers a new callback, so overlapping loads each update the view in whatever
     * order they finish.
     */
    fun loadAttachments(cached: Boolean) {
        val params = ItemsTask.ItemsParams(filter, cached, true)
        useCaseHandler.run2(loadAttachments, params, object : TaskCallback<ItemsTask.ItemsResult> {
            override fun onSuccess(response: ItemsTask.ItemsResult)  = onLoaded(response)

            override fun onError(errorResponse: ErrorResult) {
                TaskExecutor.post { showEmptyOnMain() }
            }

            override fun onProgress(state: Int){

            }

            private fun onLoaded(responseValues: ItemsTask.ItemsResult) {
                TaskExecutor.post { showLoaded(responseValues) }
            }
            private fun showEmptyOnMain() {
                view.restoreEmptyState()
            }
            private fun showLoaded(result: ItemsTask.ItemsResult) {
                // A null items list is shown as an empty list.
                if (result.items == null) {
                    view.showAttachments(ArrayList())
                    return
                }
                @Suppress("UNCHECKED_CAST")
                view.showAttachments(result.items as MutableList<RecordDetails>)
            }
        })
    }

    /**
     * Unlike start, reload runs only the cached = true load, and shows the no-connection message
     * when there is no network.
     */
    fun reload() {
        if (NetworkUtils.isNetworkAvailable()){
            loadAttachments(cached = true)
        }else {
            view.showErrorMessageAsync(R.string.common_no_network_connection)
        }
    }


    /**
     * The one attachment goes into a single-item list with the presenter's filter. These callbacks
     * reach the view directly, without the TaskExecutor.post that the load path uses.
     */
    fun deleteAttachment(attachment: RecordModel) {
        val params = SearchTask.SearchParams(filter,listOf(attachment))
        useCaseHandler.run2(deleteAttachments, params, object : TaskCallback<SearchTask.SearchResult> {

            override fun onSuccess(response: SearchTask.SearchResult?) = onDeleted(response)

            override fun onError(errorResponse: ErrorResult) {
                // PERMISSION_DENIED gets the unauthorised text, and every other code gets the
                // generic delete-failure text.
                if (errorResponse.errorCode === ErrorCode.PERMISSION_DENIED) {
                    view.showErrorMessageAsync(R.string.common_unauthorised)
                } else {
                    view.showErrorMessageAsync(R.string.common_error_deleting_attachment)
                }
            }

            override fun onProgress(state: Int) {

            }

             fun onDeleted(result: SearchTask.SearchResult?) {
                 // A null result leaves the screen unchanged.
                 if (result != null) {
                     @Suppress("UNCHECKED_CAST")
                     view.showAttachments(result.items as MutableList<RecordDetails>)
                     // A cached result only refreshes the list. A fresh one also sets the
                     // ticket-changed flag and shows the deleted toast, where the first 1 picks
                     // the singular plural form and the second fills in the count.
                     if (!result.isFromCache) {
                         ViewUtils.setTicketAttributeChanged(true)
                         ToastHelper
                             .showToast(
                                 view.getResources()
                                     .getQuantityString(
                                         R.plurals.common_ticket_attachment_deleted,
                                         1,
                                         1
                                     )
                             )
                     }
                 }
             }
        })
    }
}
