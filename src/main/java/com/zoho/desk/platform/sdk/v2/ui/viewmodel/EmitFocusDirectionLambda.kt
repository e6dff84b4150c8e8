package com.zoho.desk.platform.sdk.v2.ui.viewmodel

import com.zoho.desk.platform.binder.core.data.ZPFocusDirection
import kotlinx.coroutines.CoroutineScope

/**
 * Takes ComponentViewModel and sends the direction itself, unwrapped, to dataEvents.
 */
internal class EmitFocusDirectionLambda(private val viewModel: ComponentViewModel, private val direction:ZPFocusDirection) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.focusEvents.emit(direction)
    }
}
