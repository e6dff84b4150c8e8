/*
 * Creates a web view item and wires it to its data. generateView adds a container to the parent
 * with the web view filling it, styles them from the conditional value, then sets up command
 * handling, page setup and the observable bindings before handing the view data to prepareData.
 * One setup handler is shared: it runs first on the datasource and later on every view-style
 * binder that bindView delivers.
 */
package com.zoho.desk.platform.sdk.v2.ui.component

import android.view.ViewGroup
import android.widget.FrameLayout
import com.zoho.desk.platform.sdk.data.WebViewData
import com.zoho.desk.platform.sdk.ui.classic.createViewLayoutParams
import com.zoho.desk.platform.sdk.ui.classic.webview.ClassicWebView
import com.zoho.desk.platform.sdk.ui.classic.webview.WebViewContainer
import com.zoho.desk.platform.sdk.v2.ui.component.util.ActionCollectingAttachListener
import com.zoho.desk.platform.sdk.v2.ui.component.util.TextItemStyleBinder
import com.zoho.desk.platform.sdk.v2.ui.component.util.ZPViewGenerationData
import com.zoho.desk.platform.sdk.v2.ui.component.util.applyConditionalItemStyle
import com.zoho.desk.platform.sdk.v2.ui.component.util.bindClickActions
import kotlin.jvm.internal.Ref

/**
 * Builds a web view item: a WebViewContainer holding a ClassicWebView. The view data's datasource,
 * when it is a ZPWebView, gets the web view handler and fills the page once initialized; commands
 * from that handler reach the web view while it is attached.
 */
internal object WebViewGenerator {

    fun generateView(viewGenerationData: ZPViewGenerationData) {
        val (parent, item, prepareData, listener) = viewGenerationData
        val container = WebViewContainer(parent.context).apply {
            // The id is the item key's hash, so two items with equal keys get equal ids.
            id = item.key.hashCode()
            layoutParams = createViewLayoutParams(item.itemSizeAttribute, parent)
            tag = listener
            bindClickActions(item.actionsList)
        }
        val webView = ClassicWebView(container.context).apply {
            // Match-parent frame params make the web view fill the container, whose own size comes
            // from the item's size attribute.
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        container.addView(webView)
        parent.addView(container)

        val viewData = listener.viewDataProvider(item)
        applyConditionalItemStyle(
            item, listener, viewData.conditionalValue,
            TextItemStyleBinder(container, item, viewData, webView, listener)
        )
        // Commands of the binder's web view handler are applied while the web view is attached.
        val webViewData = listener.webViewDataProvider?.invoke() as? WebViewData
        webViewData?.let {
            val attachListener = ActionCollectingAttachListener(
                Ref.ObjectRef(), it, listener.lifecycleScope, WebViewCommandHandler(webView)
            )
            // Invoked at once, whether or not the web view is attached yet, because registering
            // the listener does not report the current attach state.
            attachListener.onViewAttachedToWindow(webView)
            webView.addOnAttachStateChangeListener(attachListener)
        }
        val setupHandler = WebViewSetupHandler(webView, item, webViewData)
        setupHandler(viewData.datasource)
        // Checked right after setup, so a page the datasource already finished loading is not
        // replaced by this empty load.
        if (!webView.onPageFinished) {
            webView.loadContent(null, null)
        }
        // Null hints and texts are skipped, so the web view keeps its previous hint or content.
        viewData.bindView(container, listener.lifecycleScope,
            WebViewVisibilitySetter(container),
            WebViewEnabledSetter(container),
            ConditionalItemBinder(webView, container, item, listener, viewData),
            ContainerTagBinder(container),
            ViewAccessibilityListener(container, listener),
            hintSetter = { hint -> hint?.let { webView.setHint(it) } },
            textSetter = { text -> text?.let { webView.setContent(it.toString(), true) } },
            viewStyleListBinder = { binder -> setupHandler(binder) }
        )
        // prepareData receives the view data only after the view is in the parent and every
        // binding is set up.
        prepareData(viewData)
    }
}
