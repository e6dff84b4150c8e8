/*
 * Suspending function object that, when invoked, wraps the stored index and flag in a DiffSelect
 * and emits it into uiStateFlow.
 */
package com.zoho.desk.platform.sdk.v2.ui.viewmodel

import com.zoho.desk.platform.sdk.util.DiffSelect
import kotlinx.coroutines.CoroutineScope

internal class EmitIntBoolStateLambda(private val viewModel: ScreenViewModel2, private val index:Int, private val flag:Boolean) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.uiStateFlow.emit(DiffSelect(index,flag))
    }

}
