/*
 * Shows or hides the EditText from an emitted flag; hidden means GONE, so it frees its layout
 * space.
 */
package com.zoho.desk.platform.sdk.v2.ui.component

import android.view.View
import android.widget.EditText

class EditTextVisibilityBinder(
    private val text: EditText
) : (Boolean) -> Unit {

    override fun invoke(isVisible: Boolean) {
        text.visibility = if (isVisible) View.VISIBLE else View.GONE
    }
}
