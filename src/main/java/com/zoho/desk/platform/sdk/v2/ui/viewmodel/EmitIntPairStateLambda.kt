/*
 * Suspending function object that, when invoked, emits DiffUpdate(first, second) into uiStateFlow,
 * passing both stored integers in that order.
 */
package com.zoho.desk.platform.sdk.v2.ui.viewmodel

import com.zoho.desk.platform.sdk.util.DiffUpdate
import kotlinx.coroutines.CoroutineScope

internal class EmitIntPairStateLambda(private val viewModel: ScreenViewModel2, private val first:Int, private val second:Int) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.uiStateFlow.emit(DiffUpdate(first,second))
    }

}
