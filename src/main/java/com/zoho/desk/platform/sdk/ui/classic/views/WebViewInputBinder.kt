/*
 * Rebinds a web view input each time its item's data changes, handing the new data, container and
 * item key to bindInputToWebView.
 */
package com.zoho.desk.platform.sdk.ui.classic.views

import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.navigation.data.NavigationTag
import com.zoho.desk.platform.sdk.ui.classic.ComponentBindingState
import com.zoho.desk.platform.sdk.ui.classic.webview.ClassicWebView
import com.zoho.desk.platform.sdk.ui.classic.webview.WebViewContainer

/**
 * Rebinds the web view input when new data arrives, preferring the record and listener held by the view's tag.
 */
internal class WebViewInputBinder(
    private val webView: ClassicWebView,
    private val recordId: String,
    private val componentListener: ComponentBindingState,
    private val dataProvider: WebViewContainer,
    private val item: ZPlatformUIProto.ZPItem
) : (ZPlatformViewData?) -> Unit {
    override fun invoke(newData: ZPlatformViewData?) {
        val tag = webView.getTag().let { it as? NavigationTag }
        // If the tag is not a NavigationTag, or either of its fields is null, that value falls
        // back to the one captured at construction; record id and listener fall back independently
        // of each other.
        val recordId = tag?.uniqueId ?: this.recordId
        val componentListener = tag?.componentListener ?: componentListener
        bindInputToWebView(
            webView, newData, dataProvider, recordId,
            item.key, componentListener, item
        )
    }
}
