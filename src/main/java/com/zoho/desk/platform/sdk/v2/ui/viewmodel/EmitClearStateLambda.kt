/*
 * Suspending function object that emits ZoomReset.instance into viewDataFlow each time it is
 * invoked, holding only the view model.
 */
package com.zoho.desk.platform.sdk.v2.ui.viewmodel

import com.zoho.desk.platform.sdk.util.ZoomReset
import kotlinx.coroutines.CoroutineScope

internal class EmitClearStateLambda(private val viewModel: ScreenViewModel2) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.viewDataFlow.emit(ZoomReset.instance)
    }
}
