/*
 * Wraps an EditText, its item description, observable data source and ComponentListener into a
 * callback typed on a nullable integer, so an integer change can trigger a rebind of the field.
 */
package com.zoho.desk.platform.sdk.v2.ui.component

import android.widget.EditText
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.data.ObservableDataItem
import com.zoho.desk.platform.sdk.v2.ui.component.util.ComponentListener
import com.zoho.desk.platform.sdk.v2.ui.component.util.bindEditTextItem

/**
 * Binder for setting item on EditText using binder API.
 */
internal class EditTextItemBinder2(
    private val editText: EditText,
    private val item: ZPlatformUIProto.ZPItem,
    private val dataSource: ObservableDataItem,
    private val context: ComponentListener
) : (Int?) -> Unit {

    override fun invoke(segmentIndex: Int?) {
        // The field binding is rebuilt from the four stored references on every call.
        bindEditTextItem(editText, item, dataSource, context)
    }
}
