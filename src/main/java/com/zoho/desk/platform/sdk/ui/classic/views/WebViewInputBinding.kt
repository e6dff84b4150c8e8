package com.zoho.desk.platform.sdk.ui.classic.views

import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.ZPlatformSDK
import com.zoho.desk.platform.sdk.ui.classic.ComponentBindingState
import com.zoho.desk.platform.sdk.ui.classic.applyAccessibility
import com.zoho.desk.platform.sdk.ui.classic.applyItemStyle
import com.zoho.desk.platform.sdk.ui.classic.hasTapAction
import com.zoho.desk.platform.sdk.ui.classic.restrictWebViewClipboard
import com.zoho.desk.platform.sdk.ui.classic.webview.ClassicWebView
import com.zoho.desk.platform.sdk.ui.classic.webview.WebViewContainer

/**
 * Binds a web view input to its view data. A web view data bridge, when the data has one, gets
 * the view's events and a handler to drive it, and gives the page's script and style markup;
 * otherwise content changes go to the input bridge. The placeholder becomes the hint and the
 * data the HTML content.
 */
internal fun bindInputToWebView(
    webView: ClassicWebView,
    data: ZPlatformViewData?,
    parent: WebViewContainer,
    recordId: String,
    key: String,
    componentListener: ComponentBindingState,
    item: ZPlatformUIProto.ZPItem
) {
    item.applyItemStyle(componentListener, data, WebViewStyleBinder(webView, parent, item, componentListener, data))
    webView.restrictWebViewClipboard(componentListener)
    val bridge = data?.webViewDataBridge
    if (bridge != null) {
        webView.webViewListener = WebViewDataBridgeListener(bridge)
        bridge.initialize(WebViewHandlerAdapter(webView))
        if (!webView.onPageFinished) {
            webView.loadContent(bridge.scriptContent, bridge.linkContent)
        }
    } else {
        webView.webViewListener = InputWebViewListener(componentListener, recordId, key)
        if (!webView.onPageFinished) {
            webView.loadContent(null, null)
        }
    }
    data?.dataValue?.let { dataValue ->
        dataValue.placeHolderData?.let { webView.setHint(it) }
        dataValue.data?.let { webView.setContent(it, true) }
    }
    parent.applyAccessibility(
        data?.accessibilityValue,
        ZPlatformSDK.getConfiguration(componentListener.appDataProvider.appId).accessibility,
        item.hasTapAction()
    )
}
