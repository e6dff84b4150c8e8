/*
 * emit() sends Unit to the screen's list refresh flow as a signal with no data.
 */
package com.zoho.desk.platform.sdk.v2.ui.viewmodel

class EmitUnit(private val viewModel: ScreenViewModel2) {
    suspend fun emit() = viewModel.listRefreshFlow.emit(Unit)
}
