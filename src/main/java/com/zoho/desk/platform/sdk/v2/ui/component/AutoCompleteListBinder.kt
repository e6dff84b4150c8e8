package com.zoho.desk.platform.sdk.v2.ui.component

import android.widget.TextView
import com.zoho.desk.platform.binder.core.ZPListView
import com.zoho.desk.platform.binder.core.util.ZPItemBinder
import com.zoho.desk.platform.sdk.v2.ui.component.autocomplete.AutoCompleteView

/**
 * Binder for list view in AutoComplete component.
 *
 * Connects a ZPListView to the AutoCompleteView.
 *
 * @property textView The view; bound only when it is an AutoCompleteView
 */
internal class AutoCompleteListBinder(
    private val textView: TextView
) : (ZPItemBinder) -> Unit {

    override fun invoke(binder: ZPItemBinder) {
        // When either type check fails the call does nothing, so other text views and binder types
        // are ignored rather than failing a cast.
        if (textView is AutoCompleteView && binder is ZPListView) {
            (textView as? AutoCompleteView)?.listView = binder as? ZPListView
        }
    }
}
