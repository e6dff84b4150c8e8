/*
 * Passes each emitted list diff operation to the platform fragment's list adapter, and does
 * nothing when that adapter is null.
 */
package com.zoho.desk.platform.sdk.v2.ui.fragment

import com.zoho.desk.platform.sdk.util.DiffOperation
import kotlinx.coroutines.flow.FlowCollector

internal class ListViewNotifierForwarder(private val fragment: PlatformFragment) : FlowCollector<DiffOperation> {
    override suspend fun emit(value: DiffOperation) {
        fragment.listAdapter?.dispatchNotification(value)
    }
}
