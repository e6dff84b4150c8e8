/*
 * Enabled callback that sets the web view container's enabled state to the Boolean it receives.
 */
package com.zoho.desk.platform.sdk.v2.ui.component

import com.zoho.desk.platform.sdk.ui.classic.webview.WebViewContainer

internal class WebViewEnabledSetter(private val webView: WebViewContainer):(Boolean)->Unit {
    override fun invoke(enabled: Boolean) {
        webView.isEnabled = enabled
    }

}
