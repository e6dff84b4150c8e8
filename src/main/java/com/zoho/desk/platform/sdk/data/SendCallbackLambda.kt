/*
 * Suspending function object that, when invoked, emits a GetContent request wrapping the given
 * ValueCallback into the host's notifierType flow.
 */
package com.zoho.desk.platform.sdk.data

import android.webkit.ValueCallback
import com.zoho.desk.platform.sdk.util.GetContent
import kotlinx.coroutines.CoroutineScope

internal class SendCallbackLambda
    (
    private val host: WebViewData,
    private val callback: ValueCallback<*>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        host.notifierType.emit(GetContent(callback))
    }
}
