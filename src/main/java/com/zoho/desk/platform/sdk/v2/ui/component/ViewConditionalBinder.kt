/*
 * Callback that styles a view inside a LinearLayout from the item's conditional styles. Each call
 * hands the item, listener and the view data's conditional value to applyConditionalItemStyle. It
 * also passes a new SeparatorStyleApplier built from the view, layout, item, view data and
 * listener.
 */
package com.zoho.desk.platform.sdk.v2.ui.component

import android.view.View
import android.widget.LinearLayout
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.data.ObservableDataItem
import com.zoho.desk.platform.sdk.v2.ui.component.util.ComponentListener
import com.zoho.desk.platform.sdk.v2.ui.component.util.SeparatorStyleApplier
import com.zoho.desk.platform.sdk.v2.ui.component.util.applyConditionalItemStyle

class ViewConditionalBinder(
    private val view: View,
    private val layout: LinearLayout,
    private val item: ZPlatformUIProto.ZPItem,
    private val componentListener: ComponentListener,
    private val viewData: ObservableDataItem
) : (String?) -> Unit {

    // The emitted value only triggers a refresh; the style is taken from the view data's conditional value.
    override fun invoke(value: String?) {
        applyConditionalItemStyle(
            item,
            componentListener,
            viewData.conditionalValue,
            SeparatorStyleApplier(view, layout, item, viewData, componentListener)
        )
    }
}
