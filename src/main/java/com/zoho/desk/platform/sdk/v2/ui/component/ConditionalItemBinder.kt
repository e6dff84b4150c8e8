/*
 * Callback of type (String?) -> Unit that re-applies an item's conditional style to a component
 * backed by a web view container.
 */
package com.zoho.desk.platform.sdk.v2.ui.component

import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.data.ObservableDataItem
import com.zoho.desk.platform.sdk.ui.classic.webview.ClassicWebView
import com.zoho.desk.platform.sdk.ui.classic.webview.WebViewContainer
import com.zoho.desk.platform.sdk.v2.ui.component.util.ComponentListener
import com.zoho.desk.platform.sdk.v2.ui.component.util.TextItemStyleBinder
import com.zoho.desk.platform.sdk.v2.ui.component.util.applyConditionalItemStyle

internal class ConditionalItemBinder(
    private val webView: ClassicWebView,
    private val parent: WebViewContainer,
    private val item: ZPlatformUIProto.ZPItem,
    private val componentListener: ComponentListener,
    private val viewData: ObservableDataItem
) : (String?) -> Unit {
    override fun invoke(value: String?) {
        // A fresh style binder is built on every call, so no binder state carries over between
        // invocations.
        val textItemStyleBinder = TextItemStyleBinder(parent, item, viewData, webView, componentListener)
        // The incoming value is ignored; the style follows viewData.conditionalValue read at call
        // time, so each call only acts as a trigger.
        applyConditionalItemStyle(item, componentListener, viewData.conditionalValue, textItemStyleBinder)
    }
}
