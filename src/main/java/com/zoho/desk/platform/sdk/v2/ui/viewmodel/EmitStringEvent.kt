/*
 * emit() wraps the key in a SubscribeFragmentResult and sends it to the same subscription events
 * that EmitStringBundle uses.
 */
package com.zoho.desk.platform.sdk.v2.ui.viewmodel

import com.zoho.desk.platform.sdk.util.SubscribeFragmentResult

class EmitStringEvent(private val viewModel: ComponentViewModel, private val key: String) {
    suspend fun emit() {
        viewModel.subscriptionEvents.emit(SubscribeFragmentResult(key))
    }
}
