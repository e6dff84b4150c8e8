/*
 * Wraps the message in a SubscribeFragmentResult and emits it on linkFlow.
 */
package com.zoho.desk.platform.sdk.v2.ui.viewmodel

import com.zoho.desk.platform.sdk.util.SubscribeFragmentResult

suspend fun ShowMessageAction(viewModel: ScreenViewModel2, message: String) {
    viewModel.linkFlow.emit(SubscribeFragmentResult(message))
}
