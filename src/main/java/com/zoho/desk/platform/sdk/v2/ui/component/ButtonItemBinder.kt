/*
 * Acts as an (Int?) -> Unit callback that rebinds a button. Each call passes the stored button,
 * item, view data and listener to bindTextViewItem, so the emitted Int serves only as a trigger.
 */
package com.zoho.desk.platform.sdk.v2.ui.component

import android.widget.Button
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.data.ObservableDataItem
import com.zoho.desk.platform.sdk.v2.ui.component.util.ComponentListener
import com.zoho.desk.platform.sdk.v2.ui.component.util.bindTextViewItem

class ButtonItemBinder(
    private val button: Button,
    private val item: ZPlatformUIProto.ZPItem,
    private val componentListener: ComponentListener,
    private val viewData: ObservableDataItem
) : (Int?) -> Unit {

    override fun invoke(value: Int?) {
        bindTextViewItem(button, item, viewData, componentListener)
    }
}
