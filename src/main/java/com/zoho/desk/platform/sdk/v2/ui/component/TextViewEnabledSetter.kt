package com.zoho.desk.platform.sdk.v2.ui.component

import android.widget.TextView

/**
 * Binder for setting enabled state on TextView using binder API.
 */
internal class TextViewEnabledSetter(
    private val textView: TextView
) : (Boolean) -> Unit {

    override fun invoke(isEnabled: Boolean) {
        // Sets only the enabled flag; text and visibility are unchanged.
        textView.isEnabled = isEnabled
    }
}
