/*
 * Handles the result of discarding a blueprint draft. On success it dismisses the dialog, starts a
 * background call with the org and case ids, shows the discard message and finishes the form. On
 * error it shows a snackbar and dismisses the dialog.
 */
package com.zoho.support.module.tickets.blueprint.ui

import com.zoho.support.module.tickets.blueprint.BlueprintFormActivity
import app.provider.TaskExecutor
import com.zoho.support.R
import com.zoho.support.util.TicketUtils
import com.zoho.support.util.ToastHelper
import com.zoho.support.util.ViewUtils
import kotlinx.coroutines.flow.FlowCollector

internal class DraftDiscardCollector(
    private val activity: BlueprintFormActivity
) : FlowCollector<TransitionViewState> {

    override suspend fun emit(state: TransitionViewState) {
        if (state is TransitionViewState.SuccessState) {
            activity.appDialog?.dismiss()
            // This runs on the secondary pool, so finishing the form a few lines later does not
            // wait for it.
            TaskExecutor.executeOnSecondaryPool { deleteDraftRemote(activity) }
            val toastHelper = ToastHelper.instance
            toastHelper.showErrorToast(R.string.compose_discard_draft_success)
            BlueprintFormActivity.finishFormWithBack(activity, true)
        } else if (state is TransitionViewState.ErrorState) {
            ViewUtils.showSnackbar(
                activity.formContainer,
                activity.getString(R.string.agentlist_error),
                0
            )
            activity.appDialog?.dismiss()
        }
    }

    private fun deleteDraftRemote(activity: BlueprintFormActivity) {
        TicketUtils.fetchTransitionOwners(activity.orgId, activity.caseId)
    }
}
