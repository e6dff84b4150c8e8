/*
 * Restyles a LinearLayout's group item when its bound data signals a change. It calls
 * bindGroupItem with NoOpStyleAction, which is the same call the linear layout factory makes for
 * the first styling.
 */
package com.zoho.desk.platform.sdk.v2.ui.component

import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.data.ObservableDataItem
import com.zoho.desk.platform.sdk.v2.ui.component.util.ComponentListener
import com.zoho.desk.platform.sdk.v2.ui.component.util.NoOpStyleAction
import com.zoho.desk.platform.sdk.v2.ui.component.util.bindGroupItem

class LinearLayoutBindingHandler(private val layout: android.widget.LinearLayout,
                              private val item: ZPlatformUIProto.ZPItem,
                              private val binder: ComponentListener,
                              private val data: ObservableDataItem
) :(Int?) -> Unit {
    /**
     * The incoming color value is not used; every call restyles from the stored item and data.
     */
    override fun invoke(dataColor: Int?) {
        bindGroupItem(
            layout,
            item,
            data,
            binder,
            NoOpStyleAction
        )
    }
}
