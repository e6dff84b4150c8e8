/*
 * Wraps the key and bundle in a SetFragmentResult and sends it to the component's subscription
 * events; the bundle is sent as given.
 */
package com.zoho.desk.platform.sdk.v2.ui.viewmodel

import android.os.Bundle
import com.zoho.desk.platform.sdk.util.SetFragmentResult

class EmitStringBundle(
    private val viewModel: ComponentViewModel, 
    private val key: String, 
    private val bundle: Bundle,
) {
    suspend fun emit() = viewModel.subscriptionEvents.emit(SetFragmentResult(key, bundle))
}
