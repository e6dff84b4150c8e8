/*
 * Observes an integer value and restyles a view inside a LinearLayout. It hands the view data's
 * conditional value to applyConditionalItemStyle along with a separator style applier built around
 * the view and its layout.
 */
package com.zoho.desk.platform.sdk.v2.ui.component

import android.view.View
import android.widget.LinearLayout
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.data.ObservableDataItem
import com.zoho.desk.platform.sdk.v2.ui.component.util.ComponentListener
import com.zoho.desk.platform.sdk.v2.ui.component.util.SeparatorStyleApplier
import com.zoho.desk.platform.sdk.v2.ui.component.util.applyConditionalItemStyle

/**
 * Applies the item style for a view inside a [LinearLayout], using the conditional value of
 * the view data.
 */
internal class ViewLayoutItemBinder(
    private val view: View,
    private val layout: LinearLayout,
    private val item: ZPlatformUIProto.ZPItem,
    private val listener: ComponentListener,
    private val viewData: ObservableDataItem
) : (Int?) -> Unit {

    override fun invoke(value: Int?) {
        // The emitted integer is ignored, and conditionalValue is read at call time. A new
        // SeparatorStyleApplier holding the view, layout, item, view data and listener is built on
        // every call.
        applyConditionalItemStyle(
            item,
            listener,
            viewData.conditionalValue,
            SeparatorStyleApplier(view, layout, item, viewData, listener)
        )
    }
}
