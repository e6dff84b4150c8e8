/*
 * Loads the web view's script and link content once initialization reports SUCCESS. Every other
 * progress value is ignored, so nothing is loaded for it.
 */
package com.zoho.desk.platform.sdk.v2.ui.component

import com.zoho.desk.platform.binder.core.ZPWebView
import com.zoho.desk.platform.binder.core.util.ZPInitializeProgress
import com.zoho.desk.platform.sdk.ui.classic.webview.ClassicWebView

class WebViewInitializeHandler(private val webViewController: ClassicWebView, private val webView: ZPWebView) :
    (ZPInitializeProgress) -> Unit {
    override fun invoke(bindingProgress: ZPInitializeProgress) {
        if (bindingProgress == ZPInitializeProgress.SUCCESS) {
            webViewController.loadContent(webView.scriptContent, webView.linkContent)
        }
    }
}
