/*
 * Each invocation emits a DiffUpdate of the stored start and end into the owner's mNotifierType.
 */
package com.zoho.desk.platform.sdk.data

import com.zoho.desk.platform.sdk.util.DiffUpdate

public class RangeEmitter(private val owner: ListViewData, private val start: Int, private val end: Int) {
    public suspend operator fun invoke() {
        owner.mNotifierType.emit(DiffUpdate(start, end))
    }
}
