/*
 * Runs the calls mass-update use case for an UpdateMany screen and turns its result into UI.
 * Success hides progress, returns RESULT_OK with an Intent and closes the screen. Failure hides
 * progress and shows a snackbar whose message depends on the error code.
 */
package com.zoho.support.module.tickets

import android.app.Activity
import android.content.Intent
import android.view.View
import calls.assign.AssignCallsUseCase.AssignCallsRequest
import com.zoho.support.R
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.util.AppUtils
import app.provider.AppProviders
import ai.result.Result2
import usecase.UseCaseExecutor

internal suspend fun UpdateMany.massUpdateCalls(
    useCaseExecutor: UseCaseExecutor,
    requestValue: AssignCallsRequest
) {
    val response = useCaseExecutor.execute(
        AppProviders.UseCaseProvider.provideMassUpdateCalls(),
        requestValue
    )
    when (response) {
        is Result2.Success -> {
            dismissProgressFromCallback()
            val intent = Intent()
            getSelectedField()?.apply {
                // matches requires the whole apiName to equal status, startTime or priority, so a
                // custom field or a name like statusCode sets no refresh flag.
                if (!isCustomField && Regex("status|startTime|priority").matches(apiName)) {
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
                // Permission denial fills the update message with the lowercased calls label.
                ErrorResponse.ErrorCode.PERMISSION_DENIED -> getString(R.string.common_activities_update_permission_denied_info, getString(R.string.common_calls).lowercase())
                else -> getString(R.string.conversation_some_error)
            }
            AppUtils.showSnackbar(findViewById<View>(R.id.coordinatorLayout), errorMessage, 0)
        }
    }
}
