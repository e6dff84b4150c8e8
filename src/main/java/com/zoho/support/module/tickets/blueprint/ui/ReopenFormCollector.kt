/*
 * Reopens the blueprint form for the next continuous transition once an action is done. It reads
 * the saved state, clears it so it is used once, and marks the finished transition's row as done.
 * It then builds an intent with those extras, the form result, the lookup props and the active
 * time, and after a delay starts a new form and finishes this one. On error it shows a snackbar
 * and refreshes.
 */
package com.zoho.support.module.tickets.blueprint.ui

import com.zoho.support.module.tickets.blueprint.BlueprintFormActivity
import android.content.Intent
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import com.zoho.support.R
import com.zoho.support.util.ViewUtils
import kotlinx.coroutines.flow.FlowCollector

internal class ReopenFormCollector(
    private val activity: BlueprintFormActivity
) : FlowCollector<ActionState> {

    override suspend fun emit(state: ActionState) {
        if (state is ActionState.Done) {
            // Nothing happens unless both the form result and the saved state exist, and the saved
            // state is cleared only after both checks pass.
            val transitionResult = activity.viewModel.transitionFormResultFlow.value
                ?: return
            val savedState = BlueprintFormActivity.getSavedState(activity)
                ?: return
            BlueprintFormActivity.setSavedState(activity, null)

            val transitionName = savedState.getString("transitionName")
            // Rows are tagged with the transition name; if no row matches, the visibility updates
            // are skipped.
            val transitionContainer =
                activity.recyclerView?.findViewWithTag<View>(transitionName)
            transitionContainer?.findViewById<View>(R.id.transition_progress_bar_layout)
                ?.visibility = View.VISIBLE
            transitionContainer?.findViewById<ProgressBar>(R.id.transition_progress_bar)
                ?.visibility = View.GONE
            transitionContainer?.findViewById<ImageView>(R.id.transition_done_image)
                ?.visibility = View.VISIBLE

            val intent = Intent(activity, BlueprintFormActivity::class.java)
            intent.putExtras(savedState)
            intent.putExtra("dataJson", transitionResult.toString())
            intent.putExtra("isContinuous", true)
            intent.putParcelableArrayListExtra(
                "lookupPropsData",
                ArrayList(activity.fieldMap.values)
            )
            intent.putExtra("userActiveTime", activity.userActiveTime)
            BlueprintFormActivity.triggerResult(activity, false)
            // This Handler takes the calling thread's looper, and the launch runs 500 ms later.
            Handler().postDelayed({
                launchContinuousIntent(activity, intent)
            }, 500)
        } else if (state is ActionState.Error) {
            ViewUtils.showSnackbar(
                activity.findViewById(R.id.transition_continuous),
                activity.getString(R.string.agentlist_error),
                0
            )
            activity.appDialog?.dismiss()
            BlueprintFormActivity.triggerRefresh(activity)
        }
    }


    private fun launchContinuousIntent(activity: BlueprintFormActivity, intent: Intent) {
        activity.startActivityForResult(intent, 263)
        activity.overridePendingTransition(R.anim.left_to_right_enter, R.anim.left_to_right_exit)
        activity.finish()
    }
}
