/*
 * Shows an in-app update prompt for the AppUpdateAlertData stored in the fragment arguments under
 * "updateData". onCreateDialog picks a theme, builds the dialog and inflates a view whose texts
 * and button visibility come from that data, and onStart then sizes the window. Each button
 * reports a stat through ZennonixInAppUpdates and, unless it is update-now with option "3",
 * dismisses the dialog, pops the "appUpdateAlert" back stack entry and calls onPromptClosed.
 * Cancelling the dialog counts as ignoring the update.
 */
package com.zoho.zennonix.appupdates

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import zennonix.appupdate.AppUpdateAlertData
import com.zoho.zennonix.appupdates.ZennonixInAppUpdates.ZennonixInAppUpdateStats
import com.zoho.zennonix.core.ZennonixModule
import logging.AppticsLogger
import materialdialog.DialogBuilder

class AppUpdateDialogFragment : DialogFragment() {

    /**
     * Read on first use, so the arguments must be set before the dialog is built; the cast throws
     * if nothing is stored under "updateData".
     */
    private val updateData by lazy {
        @Suppress("DEPRECATION")
        requireArguments().getParcelable<AppUpdateAlertData>("updateData") as AppUpdateAlertData
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A popup theme of 0 means none is configured, so the library's own style is used; any
        // other value is taken as a style resource.
        val theme = if (ZennonixModule.getPopupTheme() == 0) R.style.ZennonixInAppUpdatePopupTheme else ZennonixModule.getPopupTheme()
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)

        val builder = try {
            DialogBuilder(requireContext(), theme)
        } catch (e: NoClassDefFoundError) {
            AppticsLogger.error("ZennonixAppUpdate", e)
            AlertDialog.Builder(requireContext(), theme)
        }

        // Wrapping the context in the theme makes the inflated layout resolve its attributes from
        // the popup theme rather than the host activity's theme.
        val layoutInflater = LayoutInflater.from(ContextThemeWrapper(requireContext(), theme))
        builder.setView(createDialogView(layoutInflater))

        return builder.create()
    }

    override fun onStart() {
        super.onStart()
        // Set dialog size after creation
        val desiredWidth = (resources.displayMetrics.widthPixels * 0.9).toInt()
        val desiredHeight = ViewGroup.LayoutParams.WRAP_CONTENT

        if (dialog?.window != null) {
            dialog?.window?.setLayout(desiredWidth, desiredHeight)
        }
    }

    private fun createDialogView(inflater: LayoutInflater): View {
        // No parent is given because the builder attaches the view to the dialog itself.
        val alertView = inflater.inflate(R.layout.version_alert, null, false)

        val updateNowButton = alertView.findViewById<TextView>(R.id.update)
        updateNowButton.text = updateData.getUpdateNowText()

        val ignoreButton = alertView.findViewById<TextView>(R.id.ignore)
        ignoreButton.text = updateData.getNeverAgainText()

        val remindMeLaterButton = alertView.findViewById<TextView>(R.id.remind_later)
        remindMeLaterButton.text = updateData.getRemindMeLaterText()

        alertView.findViewById<TextView>(R.id.version_alert_title).text = updateData.getFeatureTitle()
        alertView.findViewById<TextView>(R.id.version_alert_desc).text = updateData.getFeatures()

        // Handle visibility based on option
        when {
            // Option "2" hides only the ignore button, and option "3" leaves update-now as the
            // only choice; any other value shows all three buttons.
            updateData.getOption() == "2" ->
                ignoreButton.visibility = View.GONE
            updateData.getOption() == "3" -> {
                ignoreButton.visibility = View.GONE
                remindMeLaterButton.visibility = View.GONE
            }
        }

        // Set click listeners
        updateNowButton.setOnClickListener { view -> onUpdateClicked(view) }
        ignoreButton.setOnClickListener { view -> onIgnoreClicked(view) }
        remindMeLaterButton.setOnClickListener { view -> onRemindLaterClicked(view) }

        return alertView
    }

    private fun onUpdateClicked(view: View) {
        ZennonixInAppUpdates.sendStats(
            updateData.getUpdateId(),
            ZennonixInAppUpdateStats.UPDATE_CLICKED
        )

        // Alert type 2 starts the update flow on the activity, and every other type opens the
        // update link from the alert data.
        if (updateData.getAlertType() == 2) {
            ZennonixInAppUpdates.startUpdateFlow(requireActivity())
        } else {
            ZennonixInAppUpdates.openUpdateLink(requireActivity(), updateData)
        }

        // With option "3" the dialog stays open after the update click, because no other button is
        // left to close it.
        if (updateData.getOption() != "3") {
            dismiss()
            requireActivity().supportFragmentManager.popBackStack("appUpdateAlert", FragmentManager.POP_BACK_STACK_INCLUSIVE)
            ZennonixInAppUpdates.onPromptClosed()
        }
    }

    private fun onIgnoreClicked(view: View) {
        // The back stack is popped inclusively by name, which removes the "appUpdateAlert" entry
        // and anything above it; the pop does nothing if no entry has that name.
        dismiss()
        requireActivity().supportFragmentManager.popBackStack("appUpdateAlert", FragmentManager.POP_BACK_STACK_INCLUSIVE)
        ZennonixInAppUpdates.ignoreUpdate()
        ZennonixInAppUpdates.sendStats(
            updateData.getUpdateId(),
            ZennonixInAppUpdateStats.IGNORE_CLICKED
        )
        ZennonixInAppUpdates.onPromptClosed()
    }

    private fun onRemindLaterClicked(view: View) {
        dismiss()
        requireActivity().supportFragmentManager.popBackStack("appUpdateAlert", FragmentManager.POP_BACK_STACK_INCLUSIVE)
        ZennonixInAppUpdates.remindLater()
        ZennonixInAppUpdates.sendStats(
            updateData.getUpdateId(),
            ZennonixInAppUpdateStats.REMIND_LATER_CLICKED
        )
        ZennonixInAppUpdates.onPromptClosed()
    }

    /**
     * Back presses and outside taps land here and are recorded as IGNORE_CLICKED. The button
     * handlers call dismiss(), which does not trigger onCancel, so they are not reported twice.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        ZennonixInAppUpdates.ignoreUpdate()
        ZennonixInAppUpdates.sendStats(
            updateData.getUpdateId(),
            ZennonixInAppUpdateStats.IGNORE_CLICKED
        )
        ZennonixInAppUpdates.onPromptClosed()
    }
}
