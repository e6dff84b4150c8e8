/*
 * Copies a bound boolean onto the text view's enabled state.
 */
package com.zoho.desk.platform.sdk.v2.ui.component

import android.widget.TextView

class TextViewEnabledHandler(private val textView: TextView) :
    (Boolean) -> Unit {
    override fun invoke(isEnabled: Boolean) {
        textView.isEnabled = isEnabled
    }
}
