package com.zoho.desk.platform.sdk.ui.classic.webview

/**
 * An action class to process keyup event.
 *
 * @param keyText The value reported on key up, read as a height
 */
internal class KeyUpAction(private val webView: ClassicWebView, private val keyText: String?) {

    suspend operator fun invoke() {
        // A null or non-numeric value gives a height of 0.
        val height = keyText?.toFloatOrNull() ?: 0f
        webView.setZoomScale(height)
    }
}
