/*
 * Pushes a DiffSelect built from the payload count and refresh flag onto the view model's
 * itemEvents.
 */
package com.zoho.desk.platform.sdk.v2.ui.viewmodel

import com.zoho.desk.platform.sdk.util.DiffSelect

internal class ItemChangeEmitter(
    private val viewModel: ComponentViewModel,
    private val payloadsSize: Int,
    private val isRefresh: Boolean
) {
    suspend fun emit() {
        viewModel.itemEvents.emit(DiffSelect(payloadsSize, isRefresh))
    }
}
