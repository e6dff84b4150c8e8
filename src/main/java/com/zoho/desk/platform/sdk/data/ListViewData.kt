/*
 * Holds a list view's coroutine scope and the mutable flow of diff operations that the emitter
 * classes write to. It exposes a read-only view of that flow and a dispatcher built from this
 * instance.
 */
package com.zoho.desk.platform.sdk.data

import com.zoho.desk.platform.sdk.util.DiffOperation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

public data class ListViewData(
    public val viewModelScope: CoroutineScope,
    public val mNotifierType: MutableSharedFlow<DiffOperation>
) {
    public val notifierFlow: SharedFlow<DiffOperation> = mNotifierType.asSharedFlow()

    public val notifier: ListViewEventDispatcher = ListViewEventDispatcher(this)

    public override fun toString(): String {
        return "ZPListViewData(viewModelScope=$viewModelScope, mNotifierType=$mNotifierType)" 
    }
}
