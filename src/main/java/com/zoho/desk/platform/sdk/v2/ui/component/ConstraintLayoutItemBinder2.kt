/*
 * Serves as a value observer for a ConstraintLayout: on any emission it reruns the shared group
 * binding for the layout's item, view data and listener.
 */
package com.zoho.desk.platform.sdk.v2.ui.component

import androidx.constraintlayout.widget.ConstraintLayout
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.data.ObservableDataItem
import com.zoho.desk.platform.sdk.v2.ui.component.util.ComponentListener
import com.zoho.desk.platform.sdk.v2.ui.component.util.NoOpStyleAction
import com.zoho.desk.platform.sdk.v2.ui.component.util.bindGroupItem

/** Rebinds the layout's item styles when the observed value changes. */
internal class ConstraintLayoutItemBinder2(
    private val layout: ConstraintLayout,
    private val item: ZPlatformUIProto.ZPItem,
    private val listener: ComponentListener,
    private val viewData: ObservableDataItem
) : (Int?) -> Unit {

    override fun invoke(value: Int?) {
        // The emitted integer is not used, because the binding reads current state from viewData.
        // NoOpStyleAction takes the place where the tab view refresher passes its own
        // TabStyleApplier.
        bindGroupItem(
            layout,
            item,
            viewData,
            listener,
            NoOpStyleAction
        )
    }
}
