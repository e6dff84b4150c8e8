package com.zoho.desk.platform.sdk.ui.classic.webview

import android.graphics.Bitmap
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import com.zoho.desk.platform.sdk.ui.classic.webview.util.JavascriptCalls
import com.zoho.desk.platform.sdk.ui.classic.webview.util.JsDirection
import org.json.JSONObject

/**
 * A custom WebViewClient used to handle WebView lifecycle events and integrate
 * platform-specific features with a {@link ClassicWebView} instance.
 *
 * This client is responsible for:
 * - Tracking page load completion and applying views
 * - Injecting JavaScript for features like zoom enablement and text direction
 * - Applying SDK-defined UI properties
 * - Notifying listeners of page load, navigation, and interception events
 *
 * @property webView The {@link ClassicWebView} instance associated with this client.
 *
 * @see WebViewClient
 */
internal class ContentWebViewClient(
    private val webView: ClassicWebView
) : WebViewClient() {

    /**
     * Called when a page finishes loading. This method performs the following tasks:
     * - Sets the `onPageFinished` flag to `true` in the {@link ClassicWebView}
     * - Applies view settings such as text color, font size, background color, hint, etc.
     * - Injects JavaScript to set the text direction based on the WebView's layout direction
     *
     * Also notifies the listener of the page finish event.
     */
    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        // The flag is raised before the pending attributes are applied; onPageStarted lowers it
        // again for the next load.
        webView.onPageFinished = true
        // Applies each attribute held in pendingAttributes after the page loads; a null entry was
        // never set and is skipped.
        webView.let { webView ->
            webView.pendingAttributes.baseUrl?.let {
                webView.setBaseUrl(it)
            }

            webView.pendingAttributes.textColor?.let {
                webView.setTextColor(it)
            }

            webView.pendingAttributes.textSize?.let {
                webView.setTextSize(it)
            }

            webView.pendingAttributes.lineHeight?.let {
                webView.setLineHeight(it)
            }

            webView.pendingAttributes.content?.let {
                webView.setText(it.first, it.second)
            }

            webView.pendingAttributes.backgroundColor?.let {
                webView.setBgColor(it)
            }

            // isEditable and zoomEnabled are passed on with no null check, so they are applied on
            // every page finish even if never set.
            webView.setIsEditable(webView.pendingAttributes.isEditable)

            webView.pendingAttributes.hint?.let {
                webView.setHint(it)
            }

            webView.pendingAttributes.transferScrollToParent?.let {
                webView.setScrollEdges(it.first, it.second)
            }

            // Zoom is applied last among the attributes, just before the text direction script is
            // built with JSONObject.quote so the direction is a valid JavaScript string.
            webView.setZoomEnable(webView.pendingAttributes.enableZoom)

            // set text direction
            evaluateJavascript(webView, JavascriptCalls.buildJavascriptCall(JsDirection.SET_DIRECTION, JSONObject.quote(webView.direction)))
        }

        // The listener is told only after all attributes and the direction script have been sent;
        // the script itself runs asynchronously.
        webView.webViewListener?.onPageFinished()
    }

    /**
     * Intercepts URL loading before the WebView navigates to the requested URL.
     *
     * If a listener is attached to the WebView, it delegates the decision to the listener.
     * Otherwise, it defers to the default behavior.
     *
     * @param view The WebView making the request.
     * @param request The details of the URL request (URL, headers, etc.).
     * @return true if the WebView should abort loading the URL; false if it should continue.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        // A listener's answer always wins; the default WebViewClient decision is used only when no
        // listener is attached.
        return webView.webViewListener?.shouldOverrideUrlLoading(request) ?: super.shouldOverrideUrlLoading(view, request)
    }

    /**
     * Intercepts URL loading before the WebView navigates to the requested URL (legacy version).
     *
     * It delegates the URL handling decision to the attached listener if present.
     *
     * @param view The WebView making the request.
     * @param url The URL string requested to be loaded.
     * @return true if the WebView should abort loading the URL; false otherwise.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        // The legacy overload follows the same rule as the request-based one.
        return webView.webViewListener?.shouldOverrideUrlLoading(url) ?: super.shouldOverrideUrlLoading(view, url)
    }

    /**
     * Called when the WebView starts loading a page.
     *
     * Resets the `onPageFinished` flag in the associated {@link ClassicWebView}
     * and calls the superclass method. This helps in tracking the page load lifecycle.
     *
     * @param view The WebView that is starting to load.
     * @param url The URL being loaded.
     * @param favicon The favicon for the loading page, if available.
     */
    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        // The flag is lowered on each new load, so the previous page does not count as finished
        // until onPageFinished runs again.
        webView.onPageFinished = false
    }

    /**
     * Called when the WebView is about to load a resource.
     * Allows intercepting requests like images, scripts, or stylesheets.
     *
     * If a listener is set, it handles the interception; otherwise, defaults to parent behavior.
     */
    override fun shouldInterceptRequest(
        view: WebView?,
        request: WebResourceRequest?
    ): WebResourceResponse? {
        // A null response from the listener also falls back to the default, because the elvis
        // operator treats it like a missing listener.
        return webView.webViewListener?.shouldInterceptRequest(request) ?: super.shouldInterceptRequest(view, request)
    }
}
