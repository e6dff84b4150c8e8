/*
 * Suspending function object that, when invoked, emits a LoadMoreComplete carrying the stored flag
 * into the view model's uiStateFlow.
 */
package com.zoho.desk.platform.sdk.v2.ui.viewmodel

import com.zoho.desk.platform.sdk.util.LoadMoreComplete
import kotlinx.coroutines.CoroutineScope

internal class EmitBooleanStateLambda(private val viewModel: ScreenViewModel2, private val flag:Boolean) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.uiStateFlow.emit(LoadMoreComplete(flag))
    }

}
