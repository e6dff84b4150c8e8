package com.zoho.desk.platform.sdk.ui.classic.webview.util

/**
 * All fields have defaults, so ZDWebViewConfig() is valid; nullable fields stay null until set.
 * content is the text with whether it is HTML; transferScrollToParent is whether the parent may
 * take over a scroll at the right and at the left edge.
 */
data class ZDWebViewConfig(
    var baseUrl: String? = null,
    var backgroundColor: Int? = null,
    var textColor: Int? = null,
    var textSize: Int? = null,
    var content: Pair<String?, Boolean>? = null,
    var isEditable: Boolean = false,
    var hint: String? = null,
    var enableZoom: Boolean = false,
    var clipboardDisabled: Boolean = false,
    var lineHeight: Float? = null,
    var transferScrollToParent: Pair<Boolean, Boolean>? = null,
)
