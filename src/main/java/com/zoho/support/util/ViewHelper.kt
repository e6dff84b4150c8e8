/*
 * Top-level Android view helpers: show a field error on a TextInputLayout and move focus and the
 * soft keyboard to its input, append input filters, build a non-cancelable progress dialog, and
 * size the side navigation from the screen width. showError relies on setFocusToTextView, and
 * getSideNavWidth relies on getScreenSize, which reads the window manager through
 * AppConstants.appContext.
 */
@file:JvmName("ViewHelper")

package com.zoho.support.util

import android.content.Context
import android.graphics.Point
import com.google.android.material.textfield.TextInputLayout
import androidx.appcompat.app.AlertDialog
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import com.zoho.support.R
import com.zoho.support.layouts.validation.ErrorTextWatcher

fun showError(inputLayout: TextInputLayout?, message: String, autoHide: Boolean) {
    inputLayout?.let {
        // If the layout has no view with R.id.input_field, focus and listeners are skipped and
        // only the error text is set.
        val field = inputLayout.findViewById<TextView>(R.id.input_field)
        field?.run {
            setFocusToTextView(this)
            // Compound buttons get a checked-change listener, other text views a text watcher,
            // both an ErrorTextWatcher bound to this layout.
            if (this is CompoundButton)
                setOnCheckedChangeListener(ErrorTextWatcher(inputLayout))
            else
                addTextChangedListener(ErrorTextWatcher(inputLayout))
        }
        inputLayout.error = message
        if (autoHide) {
            // With autoHide, the error is disabled 2000 ms later through the layout's message
            // queue.
            inputLayout.postDelayed({ inputLayout.isErrorEnabled = false }, 2000)
        }
    }
}

fun setFocusToTextView(view: View) {
    val imm = view.context?.getSystemService(Context.INPUT_METHOD_SERVICE)
    when (view) {
        is EditText -> {
            view.requestFocus()
            imm?.let { (imm as InputMethodManager).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT) }
        }

        else -> {
            // Focusable-in-touch-mode is turned on only long enough for requestFocus to succeed,
            // then restored, and the keyboard is hidden.
            view.isFocusableInTouchMode = true
            view.requestFocus()
            view.isFocusableInTouchMode = false
            imm?.let { (imm as InputMethodManager).hideSoftInputFromWindow(view.windowToken, 0) }
        }
    }
}

fun addInputFilterToTextView(textView: TextView?, inputFilter: InputFilter) {
    textView?.let {
        val gotFilters = textView.filters
        if (null == gotFilters || gotFilters.isEmpty()) {
            textView.filters = arrayOf(inputFilter)
            return
        }
        // With two existing filters the new array has three slots; the new filter goes at index 2
        // and the old ones are copied to 0 and 1, keeping their order.
        val filters = arrayOfNulls<InputFilter>(gotFilters.size + 1)
        filters[filters.size - 1] = inputFilter
        System.arraycopy(gotFilters, 0, filters, 0, gotFilters.size)
        textView.filters = filters
    }
}

fun getProgressDialog(context: Context, loadingMessage: String?): AlertDialog {
    val builder = AlertDialog.Builder(context)
    val dialogView =
        LayoutInflater.from(context).inflate(R.layout.progress_dialog, null)
    loadingMessage?.let {
        if (it.isNotEmpty()) {
            val msg = dialogView.findViewById<TextView>(R.id.loading_txt)
            msg.text = loadingMessage
        }
    }
    builder.setView(dialogView)
    builder.setCancelable(false)
    val dialog = builder.create()
    dialog.window!!.setBackgroundDrawableResource(R.color.transparent)
    // The dialog is already showing when returned, and setCancelable(false) means the caller must
    // dismiss it.
    dialog.show()
    return dialog
}

fun getScreenSize(): Point {
    val wm = AppConstants.appContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val display = wm.defaultDisplay
    val point = Point()
    display.getSize(point)
    return point
}

fun getSideNavWidth(context: Context): Int {
    val navigationDrawerMaxWidth = context.resources
        .getDimensionPixelSize(R.dimen.navigation_drawer_max_width)
    // With a 1080 px screen and a 168 px item height, 912 px is left, and the drawer takes the
    // smaller of that and its max width.
    val unusedaScreenWidth = getScreenSize().x -
            context.resources.getDimensionPixelSize(R.dimen.single_item_height)
    return Math.min(navigationDrawerMaxWidth, unusedaScreenWidth)
}

// Disabled views are shown semi-transparent
fun View.enabled(enabled: Boolean) {
    isEnabled = enabled
    alpha = if (enabled) 1f else .7f
}

/**
 * Same as enabled() by default, but the disabled alpha can be chosen.
 */
fun View.setEnabledWithAlpha(enabled: Boolean, disabledAlpha: Float = .7f) {
    isEnabled = enabled
    alpha = if (enabled) 1f else disabledAlpha
}
