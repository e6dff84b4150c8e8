/*
 * Function object that writes a fixed string, captured at construction, into a data item's value
 * text each time it is invoked.
 */
package com.zoho.desk.platform.sdk.v2.ui.component

import com.zoho.desk.platform.sdk.data.ObservableDataItem

internal class DataItemTextSetter(private val text:String) : (ObservableDataItem)->Unit {
    override fun invoke(dataItem: ObservableDataItem) {
        dataItem.value.text = text
    }

}
