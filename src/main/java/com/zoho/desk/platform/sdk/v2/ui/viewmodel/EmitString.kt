/*
 * emit() sends the stored key to the component view model's toast events.
 */
package com.zoho.desk.platform.sdk.v2.ui.viewmodel

class EmitString(private val viewModel: ComponentViewModel, private val key: String) {
    suspend fun emit() = viewModel.toastEvents.emit(key)
}
