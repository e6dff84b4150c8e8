/*
 * Suspending function object that emits DiffRefresh.instance into uiStateFlow each time it is
 * invoked, holding only the view model.
 */
package com.zoho.desk.platform.sdk.v2.ui.viewmodel

import com.zoho.desk.platform.sdk.util.DiffRefresh
import kotlinx.coroutines.CoroutineScope

internal class EmitHideStateLambda(private val viewModel: ScreenViewModel2) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.uiStateFlow.emit(DiffRefresh.instance)
    }
}
