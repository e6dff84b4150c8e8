/*
 * Copies a bound hint onto the text view; a null hint clears it.
 */
package com.zoho.desk.platform.sdk.v2.ui.component

import android.widget.TextView

class TextViewHintHandler(private val textView: TextView) :
    (String?) -> Unit {
    override fun invoke(hint: String?) {
        textView.hint = hint
    }
}
