/*
 * Visibility callback for a web view container: true makes it VISIBLE, and false makes it GONE so
 * it takes no layout space.
 */
package com.zoho.desk.platform.sdk.v2.ui.component

import android.view.View
import com.zoho.desk.platform.sdk.ui.classic.webview.WebViewContainer

internal class WebViewVisibilitySetter(private val webView: WebViewContainer) : (Boolean)->Unit {
    override fun invoke(isVisible: Boolean) {
        webView.visibility = if (isVisible) View.VISIBLE else View.GONE
    }
}
