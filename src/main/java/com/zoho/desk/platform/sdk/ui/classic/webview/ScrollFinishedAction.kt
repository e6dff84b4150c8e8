package com.zoho.desk.platform.sdk.ui.classic.webview

/**
 * An action class that applies the scroll state to the web view after a scroll operation.
 *
 * @property scrolledToStart Boolean indicating if web view scrolled to start
 * @property scrolledToEnd Boolean indicating if web view scrolled to end
 */
internal class ScrollFinishedAction(
    private val webView: ClassicWebView,
    private val scrolledToStart: Boolean,
    private val scrolledToEnd: Boolean
) {

    /**
     * Both flags are replaced on every call, and nothing here stops them from being true at the
     * same time.
     */
    suspend operator fun invoke() {
        webView.scrolledToStart = scrolledToStart
        webView.scrolledToEnd = scrolledToEnd
    }
}
