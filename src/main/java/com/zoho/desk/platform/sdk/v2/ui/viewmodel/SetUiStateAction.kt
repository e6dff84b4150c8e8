/*
 * Emits the given UI state on the screen view model's contentFlow.
 */
package com.zoho.desk.platform.sdk.v2.ui.viewmodel

import com.zoho.desk.platform.binder.core.ZPUIState

suspend fun SetUiStateAction(viewModel: ScreenViewModel2, uiState: ZPUIState) {
    viewModel.contentFlow.emit(uiState)
}
