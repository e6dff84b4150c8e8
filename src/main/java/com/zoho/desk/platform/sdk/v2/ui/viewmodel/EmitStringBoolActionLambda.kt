/*
 * Suspending function object that, when invoked, emits a SetContent built from the stored string
 * and enabled flag into viewDataFlow.
 */
package com.zoho.desk.platform.sdk.v2.ui.viewmodel

import com.zoho.desk.platform.sdk.util.SetContent
import kotlinx.coroutines.CoroutineScope

internal class EmitStringBoolActionLambda(private val viewModel: ScreenViewModel2, private val value:String, private val enabled:Boolean) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.viewDataFlow.emit(SetContent(value, enabled))
    }
}
