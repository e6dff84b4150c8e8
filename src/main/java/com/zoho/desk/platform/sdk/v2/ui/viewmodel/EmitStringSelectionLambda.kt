/*
 * Suspending function object that, when invoked, wraps the stored string in a SetHint and emits it
 * into viewDataFlow.
 */
package com.zoho.desk.platform.sdk.v2.ui.viewmodel

import com.zoho.desk.platform.sdk.util.SetHint
import kotlinx.coroutines.CoroutineScope

internal class EmitStringSelectionLambda(private val viewModel: ScreenViewModel2, private val value:String) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.viewDataFlow.emit(SetHint(value))
    }
}
