/*
 * Rebinds a TextView from its item description and observable data source when a string value
 * arrives, choosing the EditText or plain TextView binding by the view's runtime type.
 */
package com.zoho.desk.platform.sdk.v2.ui.component

import android.widget.EditText
import android.widget.TextView
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.data.ObservableDataItem
import com.zoho.desk.platform.sdk.v2.ui.component.util.ComponentListener
import com.zoho.desk.platform.sdk.v2.ui.component.util.bindEditTextItem
import com.zoho.desk.platform.sdk.v2.ui.component.util.bindTextViewItem

/**
 * Binder for setting item on TextView using binder API.
 */
internal class TextViewItemBinder(
    private val textView: TextView,
    private val item: ZPlatformUIProto.ZPItem,
    private val dataSource: ObservableDataItem,
    private val context: ComponentListener
) : (String?) -> Unit {

    override fun invoke(value: String?) {
        // EditText extends TextView, so this check has to come first; otherwise edit fields would
        // get the plain text binding.
        if (textView is EditText) {
            bindEditTextItem(textView, item, dataSource, context)
        } else {
            bindTextViewItem(textView, item, dataSource, context)
        }
    }
}
