/*
 * Shows the text view on true and sets it to GONE on false, so it takes up no layout space while
 * hidden.
 */
package com.zoho.desk.platform.sdk.v2.ui.component

import android.view.View
import android.widget.TextView

class TextViewVisibilityHandler(private val textView: TextView): (Boolean)-> Unit  {
    override fun invoke(isVisible: Boolean) {
        textView.visibility = if (isVisible) View.VISIBLE else View.GONE
    }
}
