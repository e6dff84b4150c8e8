/*
 * Suspending function object that, when invoked, emits a LoadBaseUrl request built from the held
 * string into the host's notifierType flow.
 */
package com.zoho.desk.platform.sdk.data

import com.zoho.desk.platform.sdk.util.LoadBaseUrl
import kotlinx.coroutines.CoroutineScope

internal class SendStringUpdateLambda
    (
    private val host: WebViewData,
    private val key: String
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        host.notifierType.emit(LoadBaseUrl(key))
    }
}
