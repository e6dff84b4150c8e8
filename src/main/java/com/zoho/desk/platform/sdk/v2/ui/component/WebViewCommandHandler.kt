/*
 * Routes WebViewCommand objects to the ClassicWebView this handler was built with. invoke tests
 * the command against a fixed series of cases in order, and the first match calls one web view
 * method with the command's fields. Commands that carry a resultCallback pass it on unchanged, so
 * results reach the caller through that callback, not a return value. A command that matches no
 * case is silently ignored.
 */
package com.zoho.desk.platform.sdk.v2.ui.component

import android.webkit.ValueCallback
import com.zoho.desk.platform.sdk.ui.classic.webview.ClassicWebView
import com.zoho.desk.platform.sdk.util.AddJavascriptInterface
import com.zoho.desk.platform.sdk.util.EvaluateJavascript
import com.zoho.desk.platform.sdk.util.GetContent
import com.zoho.desk.platform.sdk.util.GetPlainText
import com.zoho.desk.platform.sdk.util.LoadBaseUrl
import com.zoho.desk.platform.sdk.util.SetContent
import com.zoho.desk.platform.sdk.util.SetHint
import com.zoho.desk.platform.sdk.util.SetZoomEnable
import com.zoho.desk.platform.sdk.util.WebViewCommand
import com.zoho.desk.platform.sdk.util.ZoomReset

/**
 * Applies WebView commands to the web view.
 */
internal class WebViewCommandHandler(private val webView: ClassicWebView) :
    (WebViewCommand) -> Unit {
    override fun invoke(webViewController: WebViewCommand) {
        when {
            // ZoomReset is matched by equality with its shared instance rather than by type, and
            // it is handled by reloading the web view.
            webViewController == ZoomReset.instance -> {
                webView.reload()
            }

            webViewController is LoadBaseUrl -> {
                webView.setBaseUrl(webViewController.url)
            }

            webViewController is AddJavascriptInterface -> {
                webView.addJavascriptInterface(
                    webViewController.javascriptInterface, webViewController.name
                )
            }

            webViewController is EvaluateJavascript -> {
                // The cast is unchecked because of generic erasure, so the command's callback must
                // be one that accepts a String result.
                @Suppress("UNCHECKED_CAST")
                webView.evaluateJavascript(
                    webViewController.script, webViewController.resultCallback as ValueCallback<String>?
                )
            }

            webViewController is GetContent -> {
                webView.getContent(webViewController.resultCallback)
            }

            webViewController is GetPlainText -> {
                webView.getPlainText(webViewController.resultCallback)
            }

            webViewController is SetContent -> {
                webView.setContent(webViewController.content, webViewController.isHtml)
            }

            webViewController is SetHint -> {
                webView.setHint(webViewController.hint)
            }

            webViewController is SetZoomEnable -> {
                webView.setZoomEnable(webViewController.isZoomEnable)
            }
        }
    }
}
