/*
 * Bundles a coroutine scope with a shared flow of WebView commands and owns the WebViewBridge that
 * emits into that flow.
 */
package com.zoho.desk.platform.sdk.data

import com.zoho.desk.platform.sdk.util.WebViewCommand
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow

internal class WebViewData(
    viewModelScope: CoroutineScope,

    mNotifierType: MutableSharedFlow<WebViewCommand>
) {

    val scope = viewModelScope

    val notifierType = mNotifierType

    /**
     * Read-only view of the same flow for collectors, so only holders of notifierType can emit.
     */
    val notifierState = mNotifierType.asSharedFlow()

    /**
     * Initialized last, so scope and notifierType are already set when the bridge receives this.
     */
    val webView: WebViewBridge = WebViewBridge(this)

    /**
     * Equality uses scope and notifierType only; webView and notifierState are left out, as
     * hashCode does.
     */
    override fun equals(other: Any?): Boolean {

        if (this === other) return true

        if (other !is WebViewData) return false

        if (scope != other.scope) return false

        if (notifierType != other.notifierType) return false

        return true

    }

    override fun hashCode(): Int {
        var result = scope.hashCode()
        result = 31 * result + notifierType.hashCode()
        return result
    }

    override fun toString(): String {
        return "ZPWebViewData(viewModelScope=$scope, mNotifierType=$notifierType)"
    }

}
