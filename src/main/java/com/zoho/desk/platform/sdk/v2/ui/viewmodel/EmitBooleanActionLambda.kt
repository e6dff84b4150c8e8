/*
 * Suspending function object that, when invoked, emits a SetZoomEnable carrying the stored flag
 * into the view model's viewDataFlow.
 */
package com.zoho.desk.platform.sdk.v2.ui.viewmodel

import com.zoho.desk.platform.sdk.util.SetZoomEnable
import kotlinx.coroutines.CoroutineScope

internal class EmitBooleanActionLambda(private val viewModel: ScreenViewModel2, private val flag:Boolean) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.viewDataFlow.emit(SetZoomEnable(flag))
    }

}
