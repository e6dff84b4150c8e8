package com.zoho.desk.platform.sdk.ui.classic.webview

/**
 * An action class to process content load event with delay.
 *
 * This action:
 * 1. Notifies the listener that the content is loaded.
 * 2. Calls the listener's onContentChanged function if the content has changed.
 *
 * @param content The loaded content
 */
internal class ContentLoadedAction(private val webView: ClassicWebView, private val content: String) {

    suspend operator fun invoke() {
        webView.webViewListener?.onContentLoaded()
        // Changed content is reported only if contentChanged is set when the action runs, not when
        // the event arrived.
        if (webView.contentChanged) {
            webView.webViewListener?.onContentChanged(content)
        }
    }
}
