/*
 * Turns each progress callback into an emission on the component's screen refresh events.
 */
package com.zoho.desk.platform.sdk.v2.ui.viewmodel

import androidx.lifecycle.viewModelScope
import com.zoho.desk.platform.binder.core.util.ZPInitializeProgress
import kotlinx.coroutines.launch

class InitializeProgressListener(private val viewModel: ComponentViewModel) :
    (ZPInitializeProgress) -> Unit {
    override fun invoke(progress: ZPInitializeProgress) {
        // invoke cannot suspend, so each emit runs in a coroutine launched in viewModelScope and
        // finishes after invoke returns.
        viewModel.viewModelScope.launch {
            viewModel.screenRefreshEvents.emit(progress)
        }
    }
}
