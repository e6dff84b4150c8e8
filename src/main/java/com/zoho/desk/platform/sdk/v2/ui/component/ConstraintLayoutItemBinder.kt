/*
 * Callback that rebinds a ConstraintLayout as a group item each time its observed value changes.
 * The emitted color string is not read. bindGroupItem receives the stored layout, item, view data
 * and listener.
 */
package com.zoho.desk.platform.sdk.v2.ui.component

import androidx.constraintlayout.widget.ConstraintLayout
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.data.ObservableDataItem
import com.zoho.desk.platform.sdk.v2.ui.component.util.ComponentListener
import com.zoho.desk.platform.sdk.v2.ui.component.util.NoOpStyleAction
import com.zoho.desk.platform.sdk.v2.ui.component.util.bindGroupItem

class ConstraintLayoutItemBinder(
    private val layout: ConstraintLayout,
    private val item: ZPlatformUIProto.ZPItem,
    private val componentListener: ComponentListener,
    private val viewData: ObservableDataItem
) : (String?) -> Unit {

    override fun invoke(itemColor: String?) {
        bindGroupItem(
            layout,
            item,
            viewData,
            componentListener,
            NoOpStyleAction
        )
    }
}
