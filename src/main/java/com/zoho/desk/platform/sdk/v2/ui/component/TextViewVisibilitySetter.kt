package com.zoho.desk.platform.sdk.v2.ui.component

import android.view.View
import android.widget.TextView

/**
 * Binder for setting visibility on TextView using binder API.
 */
internal class TextViewVisibilitySetter(
    private val textView: TextView
) : (Boolean) -> Unit {

    override fun invoke(isVisible: Boolean) {
        // Hiding uses GONE, not INVISIBLE, so the text frees its layout space.
        textView.visibility = if (isVisible) View.VISIBLE else View.GONE
    }
}
