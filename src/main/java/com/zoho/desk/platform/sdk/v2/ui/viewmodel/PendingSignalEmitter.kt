/*
 * Pushes the single shared DiffRefresh.instance onto the view model's itemEvents, suspending until
 * collectors take it.
 */
package com.zoho.desk.platform.sdk.v2.ui.viewmodel

import com.zoho.desk.platform.sdk.util.DiffRefresh

internal class PendingSignalEmitter(
    private val viewModel: ComponentViewModel
) {
    suspend fun emit() {
        viewModel.itemEvents.emit(DiffRefresh.instance)
    }
}
