package com.zoho.desk.platform.sdk.ui.classic.webview

/**
 * An action class to process content focus change event.
 *
 * @param hasFocus Indicates whether the editor currently has focus ("true" or "false")
 * @param value The total content height
 */
internal class FocusChangeAction(
    private val hasFocus: String,
    private val webView: ClassicWebView,
    private val value: String?
) {

    suspend operator fun invoke() {
        // Only the string "true", in any case, counts as focus. A missing or non-numeric height
        // falls back to 0.
        if (hasFocus.toBoolean()) {
            val height = value?.toFloatOrNull() ?: 0f
            webView.setZoomScale(height)
        }
    }
}
