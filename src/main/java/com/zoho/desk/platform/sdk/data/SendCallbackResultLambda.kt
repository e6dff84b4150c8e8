/*
 * Suspending function object that, when invoked, emits a GetPlainText request wrapping the given
 * ValueCallback into the host's notifierType, ignoring the scope argument.
 */
package com.zoho.desk.platform.sdk.data

import android.webkit.ValueCallback
import com.zoho.desk.platform.sdk.util.GetPlainText
import kotlinx.coroutines.CoroutineScope

internal class SendCallbackResultLambda
    (
    private val host: WebViewData,
    private val callback: ValueCallback<*>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        host.notifierType.emit(GetPlainText(callback))
    }
}
