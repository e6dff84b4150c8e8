package com.zoho.desk.platform.sdk.ui.classic.webview

/**
 * An action class to process content change event.
 *
 * @param content The content string which has been modified
 */
internal class ContentChangedAction(private val webView: ClassicWebView, private val content: String) {

    suspend operator fun invoke() {
        // Focus is requested before the listener hears of the change.
        webView.requestFocus()
        webView.webViewListener?.onContentChanged(content)
    }
}
