package com.zoho.desk.platform.sdk.v2.ui.component

import android.widget.EditText

/**
 * Binder for setting text on EditText using binder API.
 */
internal class EditTextTextSetter(
    private val editText: EditText
) : (CharSequence?) -> Unit {

    override fun invoke(text: CharSequence?) {
        // A null value leaves the field empty rather than failing.
        editText.setText(text)
    }
}
