/*
 * Shows the in-app update prompt as a dialog whose buttons depend on updateData.alertType, and
 * turns each choice into calls on ZennonixInAppUpdates. Every handler runs in the same order:
 * change the update state, record a stat under the update id, flush, then close the dialog when
 * needed. onCreateDialog builds the buttons, and onResume then replaces the positive button's
 * click handling so type "3" can stay open.
 */
package com.zoho.zennonix.appupdates

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import zennonix.appupdate.AppUpdateAlertData
import com.zoho.zennonix.appupdates.ZennonixInAppUpdates.ZennonixInAppUpdateStats
import dialogs.DialogBuilder

class AppUpdateDialogFragment2 : DialogFragment() {
    /**
     * Read on first use; requireArguments throws without arguments and !! throws when the
     * "updateData" entry is absent.
     */
    val updateData by lazy { requireArguments().getParcelable<AppUpdateAlertData>("updateData")!! }

    private fun onIgnoreClicked() {
        ZennonixInAppUpdates.markIgnored()
        ZennonixInAppUpdates.trackStat(
            updateData.updateId,
            ZennonixInAppUpdateStats.IGNORE_CLICKED
        )
        ZennonixInAppUpdates.flush()
        dismiss()
    }

    /**
     * onResume sets this as the button view's own listener, which skips AlertDialog's automatic
     * dismiss after a click, so closing depends only on the check below.
     */
    private fun onUpdateButtonClicked(dialog: AlertDialog, view: View) {
        ZennonixInAppUpdates.startUpdate(requireActivity(), updateData)
        ZennonixInAppUpdates.trackStat(updateData.updateId, ZennonixInAppUpdateStats.UPDATE_CLICKED)
        ZennonixInAppUpdates.flush()
        // alert type "3" keeps the dialog open after the update click
        if (updateData.alertType != "3")
            dialog.dismiss()
    }

    /**
     * Given to setPositiveButton, but onResume replaces that button's listener with
     * onUpdateButtonClicked.
     */
    private fun onUpdateClicked() {
        ZennonixInAppUpdates.startUpdate(requireActivity(), updateData)
        ZennonixInAppUpdates.trackStat(updateData.updateId, ZennonixInAppUpdateStats.UPDATE_CLICKED)
        ZennonixInAppUpdates.flush()
        if (updateData.alertType != "3")
            dismiss()
    }

    private fun onRemindLaterClicked() {
        ZennonixInAppUpdates.remindLater()
        ZennonixInAppUpdates.trackStat(
            updateData.updateId,
            ZennonixInAppUpdateStats.REMIND_LATER_CLICKED
        )
        ZennonixInAppUpdates.flush()
        dismiss()
    }

    private fun onLaterDismissed() {
        ZennonixInAppUpdates.remindLater()
        ZennonixInAppUpdates.trackStat(
            updateData.updateId,
            ZennonixInAppUpdateStats.REMIND_LATER_CLICKED
        )
        ZennonixInAppUpdates.flush()
        dismiss()
    }

    /**
     * Reached by back press or outside touch, only for types other than "2" and "3", since those
     * clear isCancelable; the dialog is already closing, so there is no dismiss call.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        ZennonixInAppUpdates.markIgnored()
        ZennonixInAppUpdates.trackStat(
            updateData.updateId,
            ZennonixInAppUpdateStats.IGNORE_CLICKED
        )
        ZennonixInAppUpdates.flush()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Uses the plain AlertDialog.Builder when DialogBuilder cannot be loaded at runtime.
        val versionAlertBuilder: AlertDialog.Builder = try {
            DialogBuilder(requireActivity())
        } catch (e: NoClassDefFoundError) {
            AlertDialog.Builder(requireActivity())
        }
        val builder = versionAlertBuilder.setTitle(updateData.featureTitle)
            .setMessage(updateData.features)
            .setPositiveButton(updateData.updateNowText) { _, _ -> onUpdateClicked() }

        // Type "2" gets remind-later, type "1" also gets never-again, and any other type keeps
        // only the update button.
        if (updateData.alertType == "2") {
            builder.setNegativeButton(updateData.remindMeLaterText) { _, _ ->
                onRemindLaterClicked()
            }
        } else if (updateData.alertType == "1") {
            builder.setNegativeButton(updateData.remindMeLaterText) { _, _ ->
                onLaterDismissed()
            }
            builder.setNeutralButton(updateData.neverAgainText) { _, _ ->
                onIgnoreClicked()
            }
        }
        if (updateData.alertType == "3" || updateData.alertType == "2")
            isCancelable = false
        return builder.create()
    }

    override fun onResume() {
        super.onResume()
        (dialog as AlertDialog?)?.let { alertDialog ->
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                ?.setOnClickListener { onUpdateButtonClicked(alertDialog, it) }
        }
    }

}
