/*
 * Suspending function object that, when invoked, emits an EvaluateJavascript request with the held
 * string and its callback into the host's notifierType; the callback may be null.
 */
package com.zoho.desk.platform.sdk.data

import android.webkit.ValueCallback
import com.zoho.desk.platform.sdk.util.EvaluateJavascript
import kotlinx.coroutines.CoroutineScope

internal class SendValueUpdateLambda(
    private val host: WebViewData,
    private val key: String,
    private val callback: ValueCallback<*>?,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        host.notifierType.emit(EvaluateJavascript(key, callback))
    }
}
