/*
 * Exposes a ClassicWebView through ZPlatformOnWebViewHandler. Every call goes straight to the
 * matching method on the wrapped view, and the adapter keeps no state of its own.
 */
package com.zoho.desk.platform.sdk.ui.classic.views

import android.webkit.ValueCallback
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnWebViewHandler
import com.zoho.desk.platform.sdk.ui.classic.webview.ClassicWebView

class WebViewHandlerAdapter(private val webView: ClassicWebView) : ZPlatformOnWebViewHandler {
    override fun addJavascriptInterface(javascriptInterface: Any, name: String) {
        webView.addJavascriptInterface(javascriptInterface, name)
    }

    override fun getContent(resultCallback: ValueCallback<String>) {
        webView.getContent(resultCallback)
    }

    override fun getPlainText(resultCallback: ValueCallback<String>) {
        webView.getPlainText(resultCallback)
    }

    override fun setHint(hint: String) {
        webView.setHint(hint)
    }

    override fun setContent(content: String, clearHistory: Boolean) {
        webView.setContent(content, clearHistory)
    }

    override fun setZoomEnable(enable: Boolean) {
        webView.setZoomEnable(enable)
    }

    /**
     * The interface names this setBaseURL, while the view's method is setBaseUrl.
     */
    override fun setBaseURL(baseURL: String) {
        webView.setBaseUrl(baseURL)
    }

    /**
     * A null callback is passed on unchanged.
     */
    override fun evaluateJavascript(script: String, callback: ValueCallback<String>?) {
        webView.evaluateJavascript(script, callback)
    }

}
