package com.zoho.desk.platform.sdk.ui.classic.webview.util

/**
 * The editor page's script functions that the web view calls; each entry's name is the name of
 * its function in the page.
 */
enum class JsDirection {
    SET_DIRECTION,
    SET_BASE_URL,
    SET_CONTENT,
    SET_TEXT_COLOR,
    SET_TEXT_SIZE,
    SET_LINE_HEIGHT,
    SET_BACKGROUND_COLOR,
    SET_EDITABLE,
    SET_HINT,
    GET_CONTENT,
    GET_PLAIN_TEXT,
    FOCUS_EDITOR
}
