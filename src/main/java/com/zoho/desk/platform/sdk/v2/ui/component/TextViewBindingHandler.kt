/*
 * Restyles a text view when its bound data signals a change. EditText instances get the edit-text
 * styling and every other view gets the plain text-view styling.
 */
package com.zoho.desk.platform.sdk.v2.ui.component

import android.widget.EditText
import android.widget.TextView
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.data.ObservableDataItem
import com.zoho.desk.platform.sdk.v2.ui.component.util.ComponentListener
import com.zoho.desk.platform.sdk.v2.ui.component.util.bindEditTextItem
import com.zoho.desk.platform.sdk.v2.ui.component.util.bindTextViewItem

class TextViewBindingHandler(
    private val textView: TextView,
    private val item: ZPlatformUIProto.ZPItem,
    private val data: ObservableDataItem,
    private val binder: ComponentListener
) :
    (Int?) -> Unit {
    /**
     * The color value is ignored.
     */
    override fun invoke(dataColor: Int?) {
        // EditText extends TextView, so this check catches edit texts before the general branch.
        // createEditText makes this same bindEditTextItem call for its first styling.
        if (textView is EditText) {
            bindEditTextItem(textView, item, data, binder)
        } else {
            bindTextViewItem(
                    textView, item, data, binder
            )
        }
    }
}
