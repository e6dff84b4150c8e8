/*
 * Suspending function object that, when invoked, wraps the stored string in a LoadBaseUrl and
 * emits it into viewDataFlow.
 */
package com.zoho.desk.platform.sdk.v2.ui.viewmodel

import com.zoho.desk.platform.sdk.util.LoadBaseUrl
import kotlinx.coroutines.CoroutineScope

internal class EmitStringActionLambda(private val viewModel: ScreenViewModel2, private val value: String) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.viewDataFlow.emit(LoadBaseUrl(value))
    }
}
