/*
 * Stores one UI state; emit() sends it to the component view model's UI state events.
 */
package com.zoho.desk.platform.sdk.v2.ui.viewmodel

import com.zoho.desk.platform.binder.core.ZPUIState

class EmitUiState(private val viewModel: ComponentViewModel, private val uiState: ZPUIState) {
    suspend fun emit() = viewModel.uiStateEvents.emit(uiState)
}
