/*
 * Forwards each initialization progress value to renderFlow from a new coroutine in the view
 * model's scope, so invoke returns at once without suspending.
 */
package com.zoho.desk.platform.sdk.v2.ui.viewmodel

import androidx.lifecycle.viewModelScope
import com.zoho.desk.platform.binder.core.util.ZPInitializeProgress
import kotlinx.coroutines.launch

internal class ProgressLambda(val viewModel: ScreenViewModel2) : Function1<ZPInitializeProgress, Unit> {
    override fun invoke(progress: ZPInitializeProgress) {
        viewModel.viewModelScope.launch {
            viewModel.renderFlow.emit(progress)
        }
    }
}
