/*
 * Does the same recording for PatternListViewHolder: each item it receives is appended to
 * collectedItems before being forwarded to the callback.
 */
package com.zoho.desk.platform.sdk.v2.ui.component.listview.adapter.viewholder

import com.zoho.desk.platform.sdk.data.ObservableDataItem

internal class ViewDataCollector(
    private val holder: PatternListViewHolder,
    private val callback: (ObservableDataItem) -> Unit
) : (ObservableDataItem) -> Unit {

    override fun invoke(viewData: ObservableDataItem) {
        holder.collectedItems.add(viewData)
        callback.invoke(viewData)
    }
}
