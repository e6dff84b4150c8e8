package com.zoho.desk.platform.sdk.v2.ui.component

import android.widget.TextView

/** Shows the item's text; an unchanged text is not written again. */
internal class ActivityDetailViewModel(private val textView: TextView) : (CharSequence?) -> Unit {
    override fun invoke(text: CharSequence?) {
        if (textView.text?.toString() != text?.toString()) {
            textView.text = text
        }
    }
}
