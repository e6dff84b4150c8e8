/*
 * Sends the tasks mass update through the use case executor and handles the outcome on the
 * UpdateMany screen. Success dismisses progress, returns RESULT_OK and closes. Failure dismisses
 * progress and shows a snackbar chosen by error code, with a generic message for codes other than
 * precondition failure and permission denial.
 */
package com.zoho.support.module.tickets

import android.app.Activity
import android.content.Intent
import android.view.View
import com.zoho.support.R
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.util.AppUtils
import app.provider.AppProviders
import ai.result.Result2
import app.tasks.usecase.MassUpdateTaskRequest.TaskParams
import usecase.UseCaseExecutor

internal suspend fun UpdateMany.massUpdateTasks(
    useCaseExecutor: UseCaseExecutor,
    requestValue: TaskParams
) {
    val response = useCaseExecutor.execute(
        AppProviders.UseCaseProvider.provideMassUpdateTasks(),
        requestValue
    )
    when (response) {
        is Result2.Success -> {
            dismissProgressFromCallback()
            val intent = Intent()
            getSelectedField()?.apply {
                // Tasks test dueDate where calls and events test startTime; the full-string match
                // sets refreshNeeded only for those exact standard field names.
                if (!isCustomField && Regex("status|dueDate|priority").matches(apiName)) {
                    intent.putExtra("refreshNeeded", true)
                }
            }
            setResult(Activity.RESULT_OK, intent)
            closeScreenFromCallback()
        }

        is Result2.Failure -> {
            dismissProgressFromCallback()
            val errorMessage = when (response.error.errorCode) {
                ErrorResponse.ErrorCode.PRECONDITION_FAILED -> getString(R.string.agentlist_error)
                // The denial message is filled with the lowercased all-tasks label.
                ErrorResponse.ErrorCode.PERMISSION_DENIED -> getString(R.string.common_activities_update_permission_denied_info, getString(R.string.common_all_tasks).lowercase())
                else -> getString(R.string.conversation_some_error)
            }
            AppUtils.showSnackbar(findViewById<View>(R.id.coordinatorLayout), errorMessage, 0)
        }
    }
}
