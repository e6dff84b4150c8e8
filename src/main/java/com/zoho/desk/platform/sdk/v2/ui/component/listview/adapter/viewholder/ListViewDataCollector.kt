/*
 * Records each data item produced while a ListItemBinder inflates, so that later binds can reuse
 * it, then passes the item on to the caller.
 */
package com.zoho.desk.platform.sdk.v2.ui.component.listview.adapter.viewholder

import com.zoho.desk.platform.sdk.data.ObservableDataItem

internal class ListViewDataCollector(
    private val holder: ListItemBinder,
    private val callback: (ObservableDataItem) -> Unit
) : (ObservableDataItem) -> Unit {

    override fun invoke(viewData: ObservableDataItem) {
        holder.collectedItems.add(viewData)
        callback.invoke(viewData)
    }
}
