package com.zoho.support.util

import android.content.Context
import android.text.InputFilter
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog

/** The dialog and input helpers of the form screens (see [TicketUiUtils]). */
object DialogUtils {

    /** The answers of an action dialog (see [ActionDialogFragment]). */
    interface DialogActionListener : ActionDialogFragment.DialogActionListener

    @JvmStatic
    fun createProgressDialog(context: Context, title: String?): AlertDialog = TicketUiUtils.createProgressDialog(context, title)

    @JvmStatic
    fun addInputFilter(editText: TextView?, inputFilter: InputFilter) = TicketUiUtils.addInputFilter(editText, inputFilter)

    @JvmStatic
    fun createTitleView(context: Context, title: String?): View? = TicketUiUtils.createTitleText(context, title)

    @JvmStatic
    fun focusEditText(editText: EditText) = TicketUiUtils.focusAndShowKeyboard(editText)

    /** Height of the navigation bar below the activity's window, 0 when it has none. */
    @JvmStatic
    fun getNavigationBarHeight(activity: android.app.Activity): Int =
        androidx.core.view.ViewCompat.getRootWindowInsets(activity.window.decorView)
            ?.getInsets(androidx.core.view.WindowInsetsCompat.Type.navigationBars())?.bottom ?: 0
}
