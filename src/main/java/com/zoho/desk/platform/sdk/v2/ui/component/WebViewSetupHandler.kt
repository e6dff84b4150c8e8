/*
 * Connects a classic web view to its binder once the binder arrives.
 */
package com.zoho.desk.platform.sdk.v2.ui.component

import com.zoho.desk.platform.binder.core.ZPWebView
import com.zoho.desk.platform.binder.core.util.ZPItemBinder
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.data.WebViewData
import com.zoho.desk.platform.sdk.ui.classic.webview.ClassicWebView

internal class WebViewSetupHandler(
    private val webViewController: ClassicWebView,
    private val item: ZPlatformUIProto.ZPItem,
    private val data: WebViewData?,
) :
    (ZPItemBinder?) -> Unit {
    /**
     * A null binder, or one that is not a ZPWebView, does nothing. A null data skips only the
     * handler hand-off. Initialization, whose success callback loads content, is still registered,
     * and the listener adapter is then attached, in that order.
     */
    override fun invoke(binder: ZPItemBinder?) {
        (binder as? ZPWebView)?.run {
            data?.let {
                onWebViewHandler(it.webView)
            }
            initialize(WebViewInitializeHandler(webViewController, this))
            webViewController.webViewListener = WebViewListenerAdapter(this, item)
        }
    }
}
