/*
 * Adapts TextWatcher to a single callback that receives the finished text.
 */
package com.zoho.desk.platform.sdk.ui.classic

import android.text.Editable
import android.text.TextWatcher

/**
 * Passes a field's text to onTextChange after each change.
 */
internal class TextChangeWatcher(private val onTextChange: (String?) -> Unit) : TextWatcher {
    /**
     * Only afterTextChanged reports; the other two hooks do nothing.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable?) {
        // Null text passes as null.
        onTextChange(s?.toString())
    }
}
