/*
 * Each call stores the given component listener as the text view's tag, replacing whatever tag it
 * held before.
 */
package com.zoho.desk.platform.sdk.v2.ui.component

import android.widget.TextView
import com.zoho.desk.platform.sdk.v2.ui.component.util.ComponentListener

internal class TextViewTagSetter(private val textView: TextView) : (ComponentListener) -> Unit {
    override fun invoke(listener: ComponentListener) {
        textView.tag = listener
    }

}
