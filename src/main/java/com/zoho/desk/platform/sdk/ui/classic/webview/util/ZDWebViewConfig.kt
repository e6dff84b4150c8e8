package com.zoho.desk.platform.sdk.ui.classic.webview.util

/**
 * All fields have defaults, so ZDWebViewConfig() is valid; nullable fields stay null until set.
 */
data class ZDWebViewConfig(
    var baseUrl: String? = null,
    var backgroundColor: Int? = null,
    var textColor: Int? = null,
    var textSize: Int? = null,
    var content: Pair<*, *>? = null,
    var isEditable: Boolean = false,
    var hint: String? = null,
    var enableZoom: Boolean = false,
    var clipboardDisabled: Boolean = false,
    var lineHeight: Float? = null,
    var transferScrollToParent: Pair<*, *>? = null,
)
