package com.zoho.desk.platform.sdk.v2.ui.component

import android.widget.EditText

/**
 * Binder for setting hint on EditText using binder API.
 */
internal class EditTextHintSetter(
    private val editText: EditText
) : (String?) -> Unit {

    override fun invoke(hint: String?) {
        // A null hint removes whatever hint is currently shown.
        editText.hint = hint
    }
}
