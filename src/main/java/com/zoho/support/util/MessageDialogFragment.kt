/*
 * Shows a progress dialog with the message stored under "dialog_message", kept across
 * configuration changes and not cancelable by the user.
 */
package com.zoho.support.util

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment

class MessageDialogFragment : DialogFragment() {
    override fun onDestroyView() {
        // Clearing the dismiss message keeps the retained dialog from being dismissed when its
        // view is destroyed on a configuration change.
        if (retainInstance && dialog != null) {
            dialog!!.setDismissMessage(null)
        }
        super.onDestroyView()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Context and arguments are both asserted non-null; newInstance is what supplies the
        // arguments.
        return TicketUiUtils.showProgressDialog(context!!, arguments!!.getString("dialog_message"))
    }

    companion object {

        @JvmStatic
        fun newInstance(arguments: Bundle): MessageDialogFragment {
            val fragment = MessageDialogFragment()
            fragment.arguments = arguments
            fragment.isCancelable = false
            fragment.retainInstance = true
            return fragment
        }
    }
}
