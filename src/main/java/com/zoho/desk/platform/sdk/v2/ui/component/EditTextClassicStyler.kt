package com.zoho.desk.platform.sdk.v2.ui.component

import android.widget.EditText
import com.zoho.desk.platform.sdk.ui.classic.setMaxLength

/**
 * Binder for applying max length to EditText.
 */
internal class EditTextClassicStyler(
    private val editText: EditText
) : (Int?) -> Unit {

    override fun invoke(maxLength: Int?) {
        // A null length is forwarded unchanged to setMaxLength.
        editText.setMaxLength(maxLength)
    }
}
