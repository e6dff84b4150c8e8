/*
 * Suspending function object that, when invoked, emits an AddJavascriptInterface request pairing
 * the held value with its key into the host's notifierType.
 */
package com.zoho.desk.platform.sdk.data

import com.zoho.desk.platform.sdk.util.AddJavascriptInterface
import kotlinx.coroutines.CoroutineScope

internal class SendItemUpdateLambda
    (
    private val host: WebViewData,
    private val value: Any,
    private val key: String
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        host.notifierType.emit(AddJavascriptInterface(value, key))
    }
}
