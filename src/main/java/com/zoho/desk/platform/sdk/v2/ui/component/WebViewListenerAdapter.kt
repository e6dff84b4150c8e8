/*
 * Adapts the classic web view's listener callbacks to a ZPWebView. URL overrides, request
 * interception, content-loaded and page-finished events are passed through unchanged.
 */
package com.zoho.desk.platform.sdk.v2.ui.component

import android.webkit.WebResourceRequest
import com.zoho.desk.platform.binder.core.ZPWebView
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.ui.classic.webview.listener.ZDWebViewListener

class WebViewListenerAdapter(
    private val webView: ZPWebView,
    private val item: ZPlatformUIProto.ZPItem,
) : ZDWebViewListener {

    override fun shouldOverrideUrlLoading(
        request: WebResourceRequest
    ): Boolean {
        return webView.shouldOverrideUrlLoading(request)
    }

    override fun shouldOverrideUrlLoading(url: String): Boolean {
        return webView.shouldOverrideUrlLoading(url)
    }

    /**
     * The default implementation runs first. The change is forwarded only when the item declares
     * an onTextChange action; find returns the first match or null, so an item without one never
     * hears about edits.
     */
    override fun onContentChanged(content: String) {
        super.onContentChanged(content)
        val valuesTrigger = item.actionsList.find {
            it.uiActionType == ZPlatformUIProto.ZPAction.ZPActionType.onTextChange
        }

        valuesTrigger?.let {
            webView.onContentChanged(content)
        }
    }

    override fun onContentLoaded() {
        webView.onContentLoaded()
    }

    override fun onPageFinished() {
        webView.onPageFinished()
    }

    override fun shouldInterceptRequest(request: WebResourceRequest) = webView.shouldInterceptRequest(request)
}
