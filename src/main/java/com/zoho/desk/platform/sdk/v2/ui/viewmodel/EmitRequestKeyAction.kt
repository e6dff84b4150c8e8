/*
 * Emits the given request key on the view model's backPressFlow.
 */
package com.zoho.desk.platform.sdk.v2.ui.viewmodel

suspend fun EmitRequestKeyAction(viewModel: ScreenViewModel2, requestKey: String) {
    viewModel.backPressFlow.emit(requestKey)
}
