/*
 * Keeps a ComponentListener on a TextView by storing it as the view's tag, replacing whatever tag
 * was set before.
 */
package com.zoho.desk.platform.sdk.v2.ui.component

import android.widget.TextView
import com.zoho.desk.platform.sdk.v2.ui.component.util.ComponentListener

/**
 * Binder for setting ComponentListener as tag on TextView.
 */
internal class TextViewContextTagger(
    private val textView: TextView
) : (ComponentListener) -> Unit {

    override fun invoke(componentListener: ComponentListener) {
        textView.tag = componentListener
    }
}
