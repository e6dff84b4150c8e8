/*
 * Handles save results while moving through continuous blueprint transitions. On an empty state it
 * refreshes the form and dismisses the dialog. If the transition bundle is flagged continuous and
 * names a next transition, it makes that the current transition, saves a copy as saved state and
 * loads that form. In every other case it closes the form, and on an error it shows a snackbar and
 * refreshes.
 */
package com.zoho.support.module.tickets.blueprint.ui

import com.zoho.support.module.tickets.blueprint.BlueprintFormActivity
import android.os.Bundle
import com.zoho.support.R
import com.zoho.support.util.ViewUtils
import kotlinx.coroutines.flow.FlowCollector

internal class ContinuousTransitionCollector(
    private val activity: BlueprintFormActivity
) : FlowCollector<SaveState> {
    override suspend fun emit(state: SaveState) {
        if (state is SaveState.Empty) {
            BlueprintFormActivity.refresh(activity)
            activity.appDialog?.dismiss()
            // transitionBundle must be set before any emission, because each `!!` here throws if
            // it is null.
            if (activity.transitionBundle!!.getBoolean("isContinuous")) {
                val nextId = activity.transitionBundle!!.getString("nextTransitionId")
                val nextName = activity.transitionBundle!!.getString("nextTransitionName")
                if (nextId != null && nextName != null) {
                    activity.transitionBundle!!.putString("transitionId", nextId)
                    activity.transitionBundle!!.putString("transitionName", nextName)
                    // The copy is shallow, so later puts into transitionBundle do not reach the
                    // saved state.
                    val savedCopy = Bundle(activity.transitionBundle!!)
                    BlueprintFormActivity.setSavedState(activity, savedCopy)
                    activity.viewModel.loadTransitionForm(
                        activity.orgId!!.toLong(),
                        activity.caseId!!.toLong(),
                        nextId.toLong()
                    )
                } else {
                    // A missing next id or name ends the chain even when the continuous flag is
                    // set.
                    BlueprintFormActivity.finishFormWithBack(activity, false)
                }
            } else {
                BlueprintFormActivity.finishFormWithBack(activity, false)
            }
        } else if (state is SaveState.Error) {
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
