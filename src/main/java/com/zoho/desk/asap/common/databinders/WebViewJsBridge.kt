/*
 * Exposes methods that page JavaScript can call through the WebView. Each one forwards its
 * arguments unchanged to the matching ZDPortalWebViewBinder method. Android delivers these calls
 * on the WebView's bridge thread, not the main thread.
 */
package com.zoho.desk.asap.common.databinders

import android.webkit.JavascriptInterface

class WebViewJsBridge(private val binder: ZDPortalWebViewBinder) {

    @JavascriptInterface
    fun onContentChangeAfterTagRemoval(content: String) {
        binder.onContentChangeAfterTagRemoval(content)
    }

    @JavascriptInterface
    fun onContentLoaded() {
        binder.onContentLoadedCallback()
    }

    @JavascriptInterface
    fun onPlainTextFetched(content: String, html: String) {
        binder.plainTextCallback(content, html)
    }

    @JavascriptInterface
    fun wordCoordinates(wordCount: Int, positional: Int, html: String) {
        binder.corrdinates(wordCount, positional, html)
    }

    @JavascriptInterface
    fun totalWordCount(totalCount: Int, positional: Int) {
        binder.totalWordCount(totalCount, positional)
    }
}
