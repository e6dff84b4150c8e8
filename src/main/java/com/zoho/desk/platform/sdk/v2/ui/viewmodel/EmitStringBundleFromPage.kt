/*
 * Builds the same key-and-bundle SetFragmentResult as EmitStringBundle, but sends it to the screen
 * view model's link flow instead of component events.
 */
package com.zoho.desk.platform.sdk.v2.ui.viewmodel

import android.os.Bundle
import com.zoho.desk.platform.sdk.util.SetFragmentResult

class EmitStringBundleFromPage(
    private val viewModel: ScreenViewModel2,
    private val key: String,
    private val bundle: Bundle
) {
    suspend fun emit() {
        viewModel.linkFlow.emit(SetFragmentResult(key, bundle))
    }
}
