package com.zoho.desk.platform.sdk.v2.ui.viewmodel

import com.zoho.desk.platform.sdk.util.PermissionCheck
import kotlinx.coroutines.CoroutineScope

/**
 * Takes ComponentViewModel, not ScreenViewModel2. It sends PermissionCheck to permissionEvents, with
 * the callback wrapped in ListCallbackAdapterLambda.
 */
internal class EmitStringArrayListLambda(private val viewModel: ComponentViewModel, private val keys: Array<String>, private val callback: (List<Any?>) -> Unit) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.permissionEvents.emit(PermissionCheck(keys, ListCallbackAdapterLambda(callback)))
    }
}
