/*
 * Completes or reopens an activity once its layout has loaded. It picks a status, builds an
 * updated copy of the record, and marks the activity as modified when its new state no longer fits
 * the current view's filter. It then triggers the refresh and saves the copy through the update
 * call for its type. Errors are reported with a toast that names the activity type.
 */
package com.zoho.support.activities.view

import app.base.ErrorResult
import app.provider.BackgroundTask
import com.zoho.support.R
import com.zoho.support.base.domain.model.ErrorCode
import com.zoho.support.util.AppConstants
import com.zoho.support.util.DateTimeUtil
import com.zoho.support.util.isEmpty2
import com.zoho.support.util.isNotEmpty
import app.activity2.ActivityRecord
import record.toCall
import record.toTask
import layout2.TicketLoader

/**
 * Callback after loading the activity's layout: resolves the new status,
 * saves the updated activity and refreshes.
 */
internal class CompleteActivityCallback(
    private val record: ActivityRecord,
    private val viewModel: ActivityListViewModel,
    private val onRefresh: () -> Unit,
    private val onDone: () -> Unit,
) : BackgroundTask.TaskCallback<TicketLoader.TicketResult> {

    /**
     * A null result does nothing, so no toast is shown and neither callback runs.
     */
    override fun onSuccess(result: TicketLoader.TicketResult?) {
        result?.let {
            // Calls always get the fixed status "Completed". Other types look up a status field in
            // the loaded layout, passing whether the record's status code is empty.
            val fieldId = if (record.type == "Calls") {
                "Completed"
            } else {
                viewModel.findStatusField(it.layout, isEmpty2(record.statusCode))
            }

            // A null field id means no status could be resolved, so nothing is saved.
            fieldId?.let { fid ->
                val updated = record.duplicateRecord()
                updated.status = fid
                // The state follows the copy's status code, not the chosen status. A non-empty
                // code gives "Open" and an empty one gives "Completed".
                updated.state = if (isNotEmpty(updated.statusCode)) "Open" else "Completed"
                // The completion time is stamped only when the activity becomes completed, and is
                // cleared when it reopens.
                updated.completionTime = if (isEmpty2(updated.statusCode)) {
                    DateTimeUtil.currentDateTime()
                } else {
                    null
                }
                // changedFields is replaced with a list holding only "status".
                updated.changedFields = arrayListOf("status")

                // The activity id is recorded when the new state contradicts the view's filter.
                // For example, a record completed while an open filter is shown, or reopened while
                // a canceled or completed filter is shown, is marked modified.
                if (updated.state == "Completed" &&
                    viewModel.openFilterNames.contains(viewModel.moduleView.ownerId)) {
                    viewModel.modifiedActivityIds.add(record.activityId)
                } else if (updated.state == "Open" &&
                    viewModel.canceledOrCompletedNames.contains(viewModel.moduleView.ownerId)) {
                    viewModel.modifiedActivityIds.add(record.activityId)
                }

                // The refresh runs before the update call is made, so it does not wait for the
                // save. onDone is handed to the update call instead.
                onRefresh()

                // A type other than Events, Tasks or Calls saves nothing, although onRefresh has
                // already run.
                when (updated.type) {
                    "Events" -> viewModel.updateEvent(updated.event, onDone)
                    "Tasks" -> viewModel.updateTask(updated.toTask(), onDone)
                    "Calls" -> viewModel.updateCall(updated.toCall(), onDone)
                }
            } ?: run {
                // The toast names the activity type. An unrecognised type shows no message.
                when (record.type) {
                    "Events" -> viewModel.showToastMessageFor(
                        AppConstants.context.getString(
                            R.string.common_error_while_completing_activity,
                            AppConstants.context.getString(R.string.common_event)
                        )
                    )
                    "Tasks" -> viewModel.showToastMessageFor(
                        AppConstants.context.getString(
                            R.string.common_error_while_completing_activity,
                            AppConstants.context.getString(R.string.common_task)
                        )
                    )
                    "Calls" -> viewModel.showToastMessageFor(
                        AppConstants.context.getString(
                            R.string.common_error_while_completing_activity,
                            AppConstants.context.getString(R.string.common_call)
                        )
                    )
                }
            }
        }
    }

    /**
     * Progress updates are ignored.
     */
    override fun onProgress(progress: Int) {}

    override fun onError(errorResponse: ErrorResult) {
        // A permission failure shows the unauthorised message. Any other error shows the
        // type-specific completion error, or nothing for an unknown type.
        if (errorResponse.errorCode == ErrorCode.PERMISSION_DENIED) {
            viewModel.showToastResourceFor(R.string.common_unauthorised)
        } else {
            when (record.type) {
                "Events" -> viewModel.showToastMessageFor(
                    AppConstants.context.getString(
                        R.string.common_error_while_completing_activity,
                        AppConstants.context.getString(R.string.common_event)
                    )
                )
                "Tasks" -> viewModel.showToastMessageFor(
                    AppConstants.context.getString(
                        R.string.common_error_while_completing_activity,
                        AppConstants.context.getString(R.string.common_task)
                    )
                )
                "Calls" -> viewModel.showToastMessageFor(
                    AppConstants.context.getString(
                        R.string.common_error_while_completing_activity,
                        AppConstants.context.getString(R.string.common_call)
                    )
                )
            }
        }
    }
}
