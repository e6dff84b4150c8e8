/*
 * Adapts a plain command callback to the suspending action that Flow.onEach expects, forwarding
 * each value unchanged.
 */
package com.zoho.desk.platform.sdk.v2.ui.component.util

import com.zoho.desk.platform.sdk.util.WebViewCommand

internal class StateCollectorLambda(val callback: (WebViewCommand) -> Unit) :
    suspend (WebViewCommand) -> Unit {
    override suspend fun invoke(value: WebViewCommand) {
        callback(value)
    }
}
