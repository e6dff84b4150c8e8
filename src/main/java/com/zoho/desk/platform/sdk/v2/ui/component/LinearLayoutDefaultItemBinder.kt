/*
 * Rebinds a LinearLayout group from its item description and observable data source whenever a
 * string value arrives, passing NoOpStyleAction as the style action.
 */
package com.zoho.desk.platform.sdk.v2.ui.component

import android.widget.LinearLayout
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.data.ObservableDataItem
import com.zoho.desk.platform.sdk.v2.ui.component.util.ComponentListener
import com.zoho.desk.platform.sdk.v2.ui.component.util.NoOpStyleAction
import com.zoho.desk.platform.sdk.v2.ui.component.util.bindGroupItem

/**
 * Default binder for setting item on LinearLayout using binder API.
 */
internal class LinearLayoutDefaultItemBinder(
    private val layout: LinearLayout,
    private val item: ZPlatformUIProto.ZPItem,
    private val context: ComponentListener,
    private val dataSource: ObservableDataItem
) : (String?) -> Unit {

    override fun invoke(value: String?) {
        // Each call runs the full group binding again from the item, data source and listener
        // captured at construction.
        bindGroupItem(layout, item, dataSource, context, NoOpStyleAction)
    }
}
