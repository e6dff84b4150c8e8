/*
 * Each invocation emits a DiffInsert of the stored start and end into the owner's mNotifierType.
 */
package com.zoho.desk.platform.sdk.data

import com.zoho.desk.platform.sdk.util.DiffInsert

public class ItemRangeEmitter(private val owner: ListViewData, private val start: Int, private val end: Int) {
    public suspend operator fun invoke() {
        owner.mNotifierType.emit(DiffInsert(start, end))
    }
}
