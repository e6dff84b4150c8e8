/*
 * Text-change callback for a TextView. Each call re-runs bindTextViewItem with the view, item,
 * data item and component listener captured at construction. The received string is not passed to
 * that call, so the outcome depends only on the captured objects.
 */
package com.zoho.desk.platform.sdk.v2.ui.component

import android.widget.TextView
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.data.ObservableDataItem
import com.zoho.desk.platform.sdk.v2.ui.component.util.ComponentListener
import com.zoho.desk.platform.sdk.v2.ui.component.util.bindTextViewItem

internal class ItemTextBinder(
    private val textView: TextView,
    private val item: ZPlatformUIProto.ZPItem,
    private val viewData: ObservableDataItem,
    private val componentListener: ComponentListener
) : (String?) -> Unit {
    override fun invoke(it: String?) {
        bindTextViewItem(textView, item, viewData, componentListener)
    }

}
