/*
 * Copies each emitted boolean straight onto an EditText's enabled state.
 */
package com.zoho.desk.platform.sdk.v2.ui.component

import android.widget.EditText

/** Sets the [EditText.isEnabled] property. */
internal class EditTextEnabledSetter(
    private val editText: EditText
) : (Boolean) -> Unit {

    override fun invoke(enabled: Boolean) {
        editText.isEnabled = enabled
    }
}
