/*
 * Adapts ZDWebViewListener to a ZPlatformWebViewDataBridge by forwarding each callback, including
 * URL override decisions and request interception, whose return values are passed back unchanged.
 */
package com.zoho.desk.platform.sdk.ui.classic.views

import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import com.zoho.desk.platform.binder.core.ZPlatformWebViewDataBridge
import com.zoho.desk.platform.sdk.ui.classic.webview.listener.ZDWebViewListener

internal class WebViewDataBridgeListener(
    private val dataBridge: ZPlatformWebViewDataBridge
) : ZDWebViewListener {

    /** Forward URL loading requests to dataBridge. */
    override fun shouldOverrideUrlLoading(request: WebResourceRequest): Boolean {
        return dataBridge.shouldOverrideUrlLoading(request)
    }

    /** Forward URL loading requests (String URL) to dataBridge. */
    override fun shouldOverrideUrlLoading(url: String): Boolean {
        return dataBridge.shouldOverrideUrlLoading(url)
    }

    override fun onContentChanged(content: String) {
        // The interface's own content-change handling runs before the bridge is told.
        super.onContentChanged(content)
        dataBridge.onContentChanged(content)
    }

    override fun onContentLoaded() {
        dataBridge.onContentLoaded()
    }

    override fun onPageFinished() {
        dataBridge.onPageFinished()
    }

    override fun shouldInterceptRequest(request: WebResourceRequest): WebResourceResponse? {
        return dataBridge.shouldInterceptRequest(request)
    }

}
