/*
 * A ViewModel that implements the list, view, web view and screen contracts at once and forwards
 * each callback to whichever delegate is attached at that moment: listView, view, webView, screen,
 * rendering, or coreBinder for initialization and actions. Delegates are plain mutable properties,
 * so each call reads the current one, and replacing a delegate takes effect on the next call. A
 * missing delegate means one of three things: the call is skipped, the interface default is
 * returned, or the data source still gets a placeholder item handler. Events going out travel
 * through module-internal MutableSharedFlow fields, and collectors receive read-only SharedFlow
 * views of them.
 */
package com.zoho.desk.platform.sdk.v2.ui.viewmodel

import android.os.Bundle
import android.webkit.ValueCallback
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import androidx.lifecycle.ViewModel
import com.zoho.desk.platform.binder.core.ZPDiffUtil
import com.zoho.desk.platform.binder.core.ZPListView
import com.zoho.desk.platform.binder.core.ZPScreen
import com.zoho.desk.platform.binder.core.ZPView
import com.zoho.desk.platform.binder.core.ZPWebView
import com.zoho.desk.platform.binder.core.action.ZPActionHandler
import com.zoho.desk.platform.binder.core.action.ZPSystemActionNotifier
import com.zoho.desk.platform.binder.core.data.ZPDataItem
import com.zoho.desk.platform.binder.core.data.ZPListItemDataSource
import com.zoho.desk.platform.binder.core.data.ZPScreenDataSource
import com.zoho.desk.platform.binder.core.handlers.ZPListViewHandler
import com.zoho.desk.platform.binder.core.handlers.ZPScreenHandler
import com.zoho.desk.platform.binder.core.handlers.ZPViewHandler
import com.zoho.desk.platform.binder.core.handlers.ZPWebViewHandler
import com.zoho.desk.platform.binder.core.ZPBackPress
import com.zoho.desk.platform.binder.core.ZPCoreBinder
import com.zoho.desk.platform.binder.core.ZPInitializer
import com.zoho.desk.platform.binder.core.ZPRender
import com.zoho.desk.platform.binder.core.ZPUIInstance
import com.zoho.desk.platform.binder.core.ZPRendering
import com.zoho.desk.platform.binder.core.util.ZPScreenSegmentType
import com.zoho.desk.platform.binder.core.util.ZPUIStateType
import com.zoho.desk.platform.sdk.ui.util.orZero
import com.zoho.desk.platform.binder.core.ZPUIState
import com.zoho.desk.platform.binder.core.data.ZPFocusDirection
import com.zoho.desk.platform.binder.core.util.ZPInitializeProgress
import com.zoho.desk.platform.sdk.util.DiffOperation
import com.zoho.desk.platform.sdk.util.FragmentResultRequest
import com.zoho.desk.platform.sdk.util.WebViewCommand
import com.zoho.desk.platform.sdk.data.ObservableDataItem
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow

class ScreenViewModel2 : ViewModel(), ZPListView, ZPView, ZPWebView, ZPScreen {

    /**
     * Target for initialize and doPerform; while it is null, both calls are silently skipped.
     */
    var coreBinder: ZPCoreBinder? = null
    internal val pendingViews = ArrayList<ObservableDataItem>()
    internal val pendingActions = ArrayList<ObservableDataItem>()
    var restoredState: Bundle? = null
    /**
     * Each flow is created with no replay and no buffer. Emit therefore suspends until every
     * current collector has taken the value, and a value emitted while nothing collects is lost
     * rather than delivered later.
     */
    internal val renderFlow = MutableSharedFlow<ZPInitializeProgress>()
    internal val listRefreshFlow = MutableSharedFlow<Unit>()
    internal val screenDataFlow = MutableSharedFlow<ZPScreenSegmentType>()
    internal val uiStateFlow = MutableSharedFlow<DiffOperation>()
    internal val viewDataFlow = MutableSharedFlow<WebViewCommand>()
    internal val backPressFlow = MutableSharedFlow<String>()
    internal val contentFlow = MutableSharedFlow<ZPUIState>()
    internal val linkFlow = MutableSharedFlow<FragmentResultRequest>()
    internal val scriptFlow = MutableSharedFlow<Pair<Int, Int>>()
    internal val hintFlow = MutableSharedFlow<ZPFocusDirection>()
    /**
     * Read-only views of the flows above, so code that only collects cannot emit through them.
     */
    internal val renderState = renderFlow.asSharedFlow()
    internal val listRefreshState = listRefreshFlow.asSharedFlow()
    internal val screenDataState = screenDataFlow.asSharedFlow()
    internal val uiStateState = uiStateFlow.asSharedFlow()
    internal val viewDataState = viewDataFlow.asSharedFlow()
    internal val backPressState = backPressFlow.asSharedFlow()
    internal val contentState = contentFlow.asSharedFlow()
    internal val linkState = linkFlow.asSharedFlow()
    internal val scriptState = scriptFlow.asSharedFlow()
    internal val hintState = hintFlow.asSharedFlow()
    /**
     * Each handler is built once, during construction, and is given this instance; replacing
     * delegates later does not replace the handlers.
     */
    val viewHandler = ViewModelViewHandler(this)
    val listViewHandler = ListViewHandler(this)
    val webViewHandler = WebViewHandlerBridge(this)
    internal val screenHandler = ScreenHandlerImpl(this)
    var renderCallback: ((Any?) -> Any?)? = null
    var rendering: ZPRendering? = null
    var listView: ZPListView? = null
    var view: ZPView? = null
    var screen: ZPScreen? = null
    /**
     * Computed on each read, so it reflects the current screen rather than a snapshot taken at
     * construction.
     */
    val zpScreen: ZPScreen? get() = screen
    var webView: ZPWebView? = null
    var savedState: Bundle? = null

    /**
     * Screen-level callbacks go to screen and are dropped while it is null.
     */
    override fun onSystemAction(actionNotifier: ZPSystemActionNotifier) {
        screen?.onSystemAction(actionNotifier)
    }
    
    override fun onBackPressed(backPress: ZPBackPress) {
        screen?.onBackPressed(backPress)
    }

    override fun onScreenHandler(screenHandler: ZPScreenHandler) {
        screen?.onScreenHandler(screenHandler)
    }

    override fun prepareScreenData(screenDataSource: ZPScreenDataSource) {
        // Without a screen, the data source is still asked to prepare its item, using a handler
        // that ignores the result.
        if (screen == null) {
            screenDataSource.prepareDataItem(EmptyDataItemHandler2)
        } else {
            // screen is a mutable property, so Kotlin cannot smart-cast it after the null check;
            // the safe call turns a delegate cleared between the check and this line into a no-op.
            screen?.prepareScreenData(screenDataSource)
        }
    }

    override fun initialize(initializer: ZPInitializer) {
        coreBinder?.initialize(initializer)
    }

    override fun doPerform(actionHandler: ZPActionHandler) {
        coreBinder?.doPerform(actionHandler)
    }

    /**
     * With no screen, prepareDataItem is called directly with DataItemIgnorer as its handler, and
     * the type argument is not consulted.
     */
    override fun prepareUIStateData(type: ZPUIStateType, prepareDataItem: ((ZPDataItem?) -> Unit) -> Unit) {
        if (screen == null) {
            prepareDataItem(DataItemIgnorer)
        } else {
            screen?.prepareUIStateData(type, prepareDataItem)
        }
    }

    override fun resumeFromBackStack() {
        screen?.resumeFromBackStack()
    }

    /**
     * Web view callbacks go to webView; getLinkContent and getScriptContent return null when none
     * is attached.
     */
    override fun onWebViewHandler(webViewHandler: ZPWebViewHandler) {
        webView?.onWebViewHandler(webViewHandler)
    }

    override fun onPageFinished() {
        webView?.onPageFinished()
    }

    override fun onResultData(requestKey: String, bundle: Bundle?) {
        screen?.onResultData(requestKey, bundle)
    }

    override fun shouldOverrideUrlLoading(request: WebResourceRequest?): Boolean {
        // The return type is a non-null Boolean, so the fallback to the interface default runs
        // only when no web view delegate is attached.
        return webView?.shouldOverrideUrlLoading(request) ?: super.shouldOverrideUrlLoading(request)
    }

    override fun getLinkContent(): String? {
        return webView?.getLinkContent()
    }

    override fun shouldInterceptRequest(request: WebResourceRequest?): WebResourceResponse? {
        // Here the elvis also fires when an attached delegate returns null, so that null is
        // replaced by the interface default instead of being passed through.
        return webView?.shouldInterceptRequest(request) ?: super.shouldInterceptRequest(request)
    }

    override fun onContentLoaded() {
        webView?.onContentLoaded()
    }

    override fun getScriptContent(): String? {
        return webView?.getScriptContent()
    }

    override fun shouldOverrideUrlLoading(url: String?): Boolean {
        return webView?.shouldOverrideUrlLoading(url) ?: super.shouldOverrideUrlLoading(url)
    }

    override fun prepareListViewData(listDataSource: ZPListItemDataSource) {
        // Follows the same fallback pattern as prepareScreenData, but gives EmptyDataItemHandler
        // to the list data source.
        if (listView == null) {
            listDataSource.prepareDataItem(EmptyDataItemHandler)
        } else {
            listView?.prepareListViewData(listDataSource)
        }
    }

    /**
     * With no list view attached, the call is dropped and onComplete is not invoked.
     */
    override fun loadMore(lastIndex: Int, onComplete: (Boolean) -> Unit) {
        listView?.loadMore(lastIndex, onComplete)
    }

    override fun onListViewHandler(listViewHandler: ZPListViewHandler) {
        listView?.onListViewHandler(listViewHandler)
    }

    /**
     * Falls back to the interface's default interval only when no list view is attached.
     */
    override fun getLoadMoreIntervalCount(): Int {
        return listView?.getLoadMoreIntervalCount() ?: super.getLoadMoreIntervalCount()
    }

    override fun render(type: ZPUIInstance): ZPRender {
        // The qualified super call selects ZPScreen's default render among the implemented
        // interfaces. It is used whenever the safe call on rendering yields null.
        return rendering?.render(type) ?: super<ZPScreen>.render(type)
    }

    override fun getItemCount(): Int {
        // When listView is null, the safe call yields null, which passes through orZero before the
        // conversion to Int.
        return listView?.getItemCount().orZero().toInt()
    }

    override fun getDiffUtil(): ZPDiffUtil? {
        return listView?.getDiffUtil()
    }

    /**
     * An attached screen decides both which segments reach the render callback and in what order;
     * the fallback below emits five segments, top to bottom.
     */
    override fun doRender(render: (ZPScreenSegmentType) -> Unit) {
        // Without an attached screen every segment is rendered
        if (screen == null) {
            render(ZPScreenSegmentType.TOP_NAVIGATION)
            render(ZPScreenSegmentType.COLLAPSING_HEADER)
            render(ZPScreenSegmentType.FLOATING_HEADER)
            render(ZPScreenSegmentType.CONTAINER)
            render(ZPScreenSegmentType.BOTTOM_NAVIGATION)
        } else {
            screen?.doRender(render)
        }
    }

    /**
     * Mirrors prepareScreenData: without a view, prepareDataItem is still invoked, with
     * DataItemNoOpListener as the handler.
     */
    override fun prepareViewData(prepareDataItem: ((ZPDataItem?) -> Unit) -> Unit) {
        if (view == null) {
            prepareDataItem(DataItemNoOpListener)
        } else {
            view?.prepareViewData(prepareDataItem)
        }
    }

    override fun onContentChanged(content: String) {
        webView?.onContentChanged(content)
    }

    override fun onViewHandler(viewHandler: ZPViewHandler) {
        view?.onViewHandler(viewHandler)
    }

}
