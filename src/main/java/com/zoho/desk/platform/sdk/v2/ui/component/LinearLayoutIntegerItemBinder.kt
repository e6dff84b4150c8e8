/*
 * Rebinds a LinearLayout group from its item description, observable data source and
 * ComponentListener whenever an integer value changes, using NoOpStyleAction as the style action.
 */
package com.zoho.desk.platform.sdk.v2.ui.component

import android.widget.LinearLayout
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.data.ObservableDataItem
import com.zoho.desk.platform.sdk.v2.ui.component.util.ComponentListener
import com.zoho.desk.platform.sdk.v2.ui.component.util.NoOpStyleAction
import com.zoho.desk.platform.sdk.v2.ui.component.util.bindGroupItem

/**
 * Binder for setting item on LinearLayout when an integer value changes.
 */
internal class LinearLayoutIntegerItemBinder(
    private val layout: LinearLayout,
    private val item: ZPlatformUIProto.ZPItem,
    private val context: ComponentListener,
    private val dataSource: ObservableDataItem
) : (Int?) -> Unit {

    override fun invoke(segmentIndex: Int?) {
        // Note the argument order: dataSource comes before context here, the reverse of the
        // constructor.
        bindGroupItem(layout, item, dataSource, context, NoOpStyleAction)
    }
}
