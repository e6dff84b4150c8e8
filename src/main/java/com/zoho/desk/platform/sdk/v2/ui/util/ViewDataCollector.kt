package com.zoho.desk.platform.sdk.v2.ui.util

import com.zoho.desk.platform.sdk.data.ObservableDataItem

/**
 * Each item is appended to the caller-owned list before the listener runs, so the listener already
 * sees it in the list.
 */
class ViewDataCollector(
    private val viewDataList: ArrayList<ObservableDataItem>,
    private val listener: (observableDataItem: ObservableDataItem) -> Unit
) : (ObservableDataItem) -> Unit {

    /**
     * Adds the provided data to the list and passes it on to the listener.
     *
     * @param viewData The data to be collected.
     */
    override fun invoke(viewData: ObservableDataItem) {
        viewDataList.add(viewData)
        listener.invoke(viewData)
    }
}
