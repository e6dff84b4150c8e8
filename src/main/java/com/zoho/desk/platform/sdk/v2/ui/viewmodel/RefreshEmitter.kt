/*
 * Emits one Unit on the controller's listRefreshFlow from a suspending call.
 */
package com.zoho.desk.platform.sdk.v2.ui.viewmodel

internal class RefreshEmitter(
    private val controller: ScreenViewModel2
) {
    suspend fun emit() {
        controller.listRefreshFlow.emit(Unit)
    }
}
