package com.zoho.desk.platform.sdk.ui.classic.webview

import android.content.Context
import android.widget.FrameLayout

/**
 * The frame around a platform web view: it carries the item's style, visibility and enabled
 * state, and passes the enabled state on to the web view inside.
 */
class WebViewContainer(context: Context) : FrameLayout(context) {
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        for (index in 0 until childCount) {
            getChildAt(index).isEnabled = enabled
        }
    }
}
