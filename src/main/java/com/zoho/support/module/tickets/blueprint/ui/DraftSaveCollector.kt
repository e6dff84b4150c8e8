/*
 * Handles the result of saving a blueprint draft. On an empty state it refreshes and dismisses the
 * dialog, then shows the latest form data as a draft. It records a hash of the payload and form
 * values and starts a background call with the org and case ids. When editing it closes the form;
 * otherwise it stays open with a snackbar. On an error it shows a snackbar and dismisses the
 * dialog.
 */
package com.zoho.support.module.tickets.blueprint.ui

import com.zoho.support.module.tickets.blueprint.BlueprintFormActivity
import android.view.View
import android.widget.TextView
import app.provider.TaskExecutor
import com.zoho.support.R
import com.zoho.support.util.TicketUtils
import com.zoho.support.util.ToastHelper
import com.zoho.support.util.ViewUtils
import kotlinx.coroutines.flow.FlowCollector

internal class DraftSaveCollector(
    private val activity: BlueprintFormActivity
) : FlowCollector<DataState> {

    override suspend fun emit(state: DataState) {
        if (state is DataState.Empty) {
            BlueprintFormActivity.refresh(activity)
            activity.appDialog?.dismiss()
            val lastResult = activity.viewModel.formData.value
            // If the form already holds the draft details view, that view is re-rendered in place.
            // Otherwise the draft is loaded and the options menu is invalidated, so its items are
            // prepared again.
            if (activity.formContainer!!.findViewById<View>(R.id.blueprint_draft_details) != null) {
                BlueprintFormActivity.triggerDraftRender(
                    activity,
                    lastResult,
                    activity.formContainer!!.findViewById<TextView>(R.id.blueprint_draft_details)
                )
            } else {
                BlueprintFormActivity.triggerDraftLoad(activity, lastResult)
                activity.invalidateOptionsMenu()
            }
            val toastHelper = ToastHelper.instance
            // The stored value is a hash of the payload and form values as they are at save time.
            activity.setErrorMessageId(
                toastHelper.combineHashCodes(
                    activity.payload.toString(),
                    activity.formValues.toString()
                )
            )
            TaskExecutor.executeOnSecondaryPool {
                syncDraft(activity)
            }
            // When editing, the pending-submit flag is cleared before the form closes. The message
            // is then a toast rather than a snackbar, because the snackbar's view is going away.
            if (BlueprintFormActivity.isEditing(activity)) {
                BlueprintFormActivity.setPendingSubmit(activity, false)
                BlueprintFormActivity.finishFormWithBack(activity, true)
                toastHelper.showErrorToast(R.string.blueprint_save_draft_success)
            } else {
                ViewUtils.showSnackbar(
                    activity.formContainer,
                    activity.getString(R.string.blueprint_save_draft_success),
                    -1
                )
            }
        } else if (state is DataState.Error) {
            ViewUtils.showSnackbar(
                activity.formContainer,
                activity.getString(R.string.agentlist_error),
                0
            )
            activity.appDialog?.dismiss()
        }
    }

    private fun syncDraft(activity: BlueprintFormActivity) {
        TicketUtils.fetchTransitionOwners(activity.orgId, activity.caseId)
    }
}
