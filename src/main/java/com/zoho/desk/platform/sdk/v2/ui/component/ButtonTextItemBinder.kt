/*
 * Restyles a button from its item definition and observable view data whenever the conditional
 * value it watches changes.
 */
package com.zoho.desk.platform.sdk.v2.ui.component

import android.widget.Button
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.data.ObservableDataItem
import com.zoho.desk.platform.sdk.v2.ui.component.util.ComponentListener
import com.zoho.desk.platform.sdk.v2.ui.component.util.bindTextViewItem

/** Restyles the button when its conditional value changes; the style follows the view data. */
internal class ButtonTextItemBinder(
    private val button: Button,
    private val item: ZPlatformUIProto.ZPItem,
    private val componentListener: ComponentListener,
    private val viewData: ObservableDataItem
) : (String?) -> Unit {
    /**
     * The passed value is ignored, and the text and style are reread from viewData on every call.
     */
    override fun invoke(value: String?) {
        bindTextViewItem(button, item, viewData, componentListener)
    }
}
