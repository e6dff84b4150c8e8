/*
 * Suspending function object that, when invoked, emits ZoomReset.instance into the host's
 * notifierType, carrying no data of its own.
 */
package com.zoho.desk.platform.sdk.data

import com.zoho.desk.platform.sdk.util.ZoomReset
import kotlinx.coroutines.CoroutineScope

internal class SendEmptyUpdateLambda
    (
    private val host: WebViewData,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        host.notifierType.emit(ZoomReset.instance)
    }
}
