/*
 * Observes a string value for an EditText and reruns bindEditTextItem with the stored item, view
 * data and listener on every emission.
 */
package com.zoho.desk.platform.sdk.v2.ui.component

import android.widget.EditText
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.data.ObservableDataItem
import com.zoho.desk.platform.sdk.v2.ui.component.util.ComponentListener
import com.zoho.desk.platform.sdk.v2.ui.component.util.bindEditTextItem

/** Rebinds the edit text's item styles when the observed value changes. */
internal class EditTextItemBinder(
    private val editText: EditText,
    private val item: ZPlatformUIProto.ZPItem,
    private val viewData: ObservableDataItem,
    private val listener: ComponentListener
) : (String?) -> Unit {

    override fun invoke(value: String?) {
        // The emitted string itself is ignored, because the binding reads what it needs from
        // viewData.
        bindEditTextItem(editText, item, viewData, listener)
    }
}
