/*
 * Acts on the form's UI state before a transition is submitted. With content and no validation
 * errors, it stores the form data under FIELD_UPDATE in the draft object and sends a copy to
 * performTransition with the org, case and transition ids. It then clears the draft JSON. With
 * errors it marks the invalid fields, refreshes and closes the dialog if it is showing; on error
 * it shows a snackbar and refreshes.
 */
package com.zoho.support.module.tickets.blueprint.ui

import com.zoho.support.module.tickets.blueprint.BlueprintFormActivity
import com.zoho.support.R
import com.zoho.support.util.ViewUtils
import kotlinx.coroutines.flow.FlowCollector
import org.json.JSONObject

internal class TransitionStateCollector(
    private val activity: BlueprintFormActivity
) : FlowCollector<UiState> {
    override suspend fun emit(state: UiState) {
        if (state is UiState.Content) {
            val errors = activity.viewModel.validationErrorsFlow.value
            if (errors == null || errors.length() == 0) {
                val formData = BlueprintFormActivity.getFormData(activity)
                // When the form data is null, no transition is performed and the dialog stays
                // open.
                if (formData != null) {
                    activity.draftObject.put("FIELD_UPDATE", formData)
                    activity.viewModel.performTransition(
                        activity.orgId!!.toLong(),
                        activity.caseId!!.toLong(),
                        activity.transitionBundle!!.getString("transitionId")!!.toLong(),
                        JSONObject(activity.draftObject.toString())
                    )
                    BlueprintFormActivity.setDraftJson(activity, null)
                }
            } else {
                BlueprintFormActivity.triggerInvalidate(activity, errors)
                BlueprintFormActivity.triggerRefresh(activity)
                activity.appDialog?.let { dialog -> if (dialog.isShowing) dialog.dismiss() }
            }
        } else if (state is UiState.Error) {
            ViewUtils.showSnackbar(
                activity.findViewById(R.id.transition_continuous),
                activity.getString(R.string.agentlist_error),
                0
            )
            activity.appDialog?.dismiss()
            BlueprintFormActivity.triggerRefresh(activity)
        }
    }
}
