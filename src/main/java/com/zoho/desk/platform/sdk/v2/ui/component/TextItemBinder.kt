/*
 * Callback that rebinds a text view from its item and observable data whenever a nullable Int is
 * emitted.
 */
package com.zoho.desk.platform.sdk.v2.ui.component

import android.widget.TextView
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.data.ObservableDataItem
import com.zoho.desk.platform.sdk.v2.ui.component.util.ComponentListener
import com.zoho.desk.platform.sdk.v2.ui.component.util.bindTextViewItem

internal class TextItemBinder(
    private val textView: TextView,
    private val item: ZPlatformUIProto.ZPItem,
    private val viewData: ObservableDataItem,
    private val componentListener: ComponentListener
) : (@JvmSuppressWildcards Int?) -> Unit {
    /**
     * The Int is ignored; the rebind draws on item and viewData, so the call only triggers a
     * refresh.
     */
    override fun invoke(value: Int?) {
        bindTextViewItem(textView, item, viewData, componentListener)
    }
}
