/*
 * Shows a confirm dialog through ToastHelper's option dialog, wrapping the caller's listener in an
 * ActionDialogFragment listener so each button answer reaches it with the dialog's own from code.
 */
package com.zoho.support.util

import androidx.fragment.app.FragmentManager

/** The confirm dialogs of the property screens: an action dialog whose answers go to a [DialogCallbacks.DialogActionListener]. */
object DialogHelper {

    @JvmStatic
    fun showConfirmDialog(
        fragmentManager: FragmentManager,
        title: String?,
        message: String?,
        positiveText: String?,
        negativeText: String?,
        listener: DialogCallbacks.DialogActionListener,
        dialogFrom: Int
    ) = ToastHelper.showOptionDialog(fragmentManager, title, message, positiveText, negativeText,
        object : ActionDialogFragment.DialogActionListener {
            override fun onNeutralClick(from: Int) = listener.onNeutralClick(from)

            // The action dialog calls its negative answer onOptionNegative, and it is passed on as
            // onNegativeClick.
            override fun onOptionNegative(from: Int) = listener.onNegativeClick(from)

            override fun onPositiveClick(from: Int) = listener.onPositiveClick(from)
        }, dialogFrom)
}
