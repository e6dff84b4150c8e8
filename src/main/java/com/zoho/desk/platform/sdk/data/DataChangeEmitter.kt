/*
 * Each invocation emits the stored data change event into the owner's mutableDataChanges flow.
 */
package com.zoho.desk.platform.sdk.data

import com.zoho.desk.platform.binder.core.data.ZPDataItem

public class DataChangeEmitter(private val owner: ObservableDataItem, private val event: ZPDataItem.ZPDataChangeEvent) {
    public suspend operator fun invoke() {
        owner.mutableDataChanges.emit(event)
    }
}
