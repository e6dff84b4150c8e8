/*
 * Hosts a marketplace extension widget inside a WebView and relays messages between the page's
 * JavaScript and the native WidgetBridge listener. The page calls dispatch on the object
 * registered as ZDMobileMessageHandlers with a JSON string. JsBridge parses it into ZDWidgetData,
 * switches to the main thread, and then either calls a listener method directly or goes through
 * runAsync. runAsync observes the LiveData the bridge returns and, on a final status, builds a
 * ZDWidgetResponse and hands it to sendResponse or renderWidget, which call global JavaScript
 * functions. setLifecycleOwner and setOnExtensionWidgetWebViewListener should be called before the
 * page dispatches, because both are read while each message is handled.
 */
package com.zoho.desk.marketplace

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.webkit.ConsoleMessage
import android.webkit.GeolocationPermissions
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.zoho.desk.marketplace.utils.ZDExtensionResult
import com.zoho.desk.marketplace.utils.ZDRenderWidget
import com.zoho.desk.marketplace.utils.ZDWidgetData
import com.zoho.desk.marketplace.utils.ZDWidgetResponse
import com.zoho.desk.provider.utils.ZDAPIStatus
import app.netutil.orZero
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import network.ConsoleFilter
import app.netutil.NetUtils
import app.webview.hideKeyboard
import app.webview.interceptImageRequest
import app.webview.requireNonNullInDebug
import app.webview.showToast

@SuppressLint("SetJavaScriptEnabled")
internal class ZDExtensionWidgetWebView : WebView {

    /**
     * When true, startActionMode replaces the system text-selection callback with
     * ActionModeCallback, whose menu gets no items.
     */
    var clipboardDisabled = false

    private var lifecycleOwner: LifecycleOwner? = null

    private var listener: WidgetBridge? = null

    /**
     * Only the XML-inflation constructor exists, and it configures the view immediately, so all
     * clients and settings are in place before any page is loaded.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setupWebView()
    }

    private fun setupWebView() {

        isHorizontalScrollBarEnabled = false
        isVerticalScrollBarEnabled = false

        scrollBarStyle = SCROLLBARS_INSIDE_OVERLAY

        // Both clients are inner classes, so they can reach this view's listener and context.
        webViewClient = WidgetWebViewClient()

        webChromeClient = WidgetChromeClient()

        // This is a static setting, so it turns off remote debugging of page content for every
        // WebView in the process, not just this one.
        WebView.setWebContentsDebuggingEnabled(false)

        settings.apply {
            builtInZoomControls = false
            loadsImagesAutomatically = true
            loadWithOverviewMode = true
            useWideViewPort = true
            defaultTextEncodingName = "UTF-8"
            displayZoomControls = false
            javaScriptEnabled = true
        }

        // Page scripts reach JsBridge.dispatch through the global object named
        // ZDMobileMessageHandlers, so this name must match what the loaded page calls.
        addJavascriptInterface(JsBridge(), "ZDMobileMessageHandlers")

        // No HTTP cache is used, so every resource is fetched from the network on each load.
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        settings.domStorageEnabled = true
        isNestedScrollingEnabled = true
        settings.setGeolocationEnabled(true)

        setOnTouchListener { _, event ->
            if (event?.action == MotionEvent.ACTION_MOVE) {
                this.hideKeyboard()
            }
            // Returning false leaves the event unconsumed, so the WebView still scrolls and
            // handles touches; the listener only hides the keyboard while a finger is dragging.
            return@setOnTouchListener false
        }

        setOnFocusChangeListener { _, focus ->
            if (!focus) {
                // Losing focus ends any open text-selection action mode; when ActionModeCallback
                // is in use, finishing it also clears the actionMode field through
                // onDestroyActionMode.
                actionMode?.finish()
            }
        }

    }

    fun setLifecycleOwner(owner: LifecycleOwner) {
        lifecycleOwner = owner
    }

    /**
     * This enables pinch zoom only; displayZoomControls stays false from setupWebView, so no
     * on-screen zoom buttons appear.
     */
    fun setZoomEnabled(isZoomEnabled: Boolean) {
        settings.builtInZoomControls = isZoomEnabled
    }

    fun setOnExtensionWidgetWebViewListener(extensionWidgetWebViewListener: WidgetBridge) {
        listener = extensionWidgetWebViewListener
    }

    /**
     * Serializes the response and calls the page's receive function with it as a single
     * object-literal argument, for example fn({"result":true,...}).
     */
    fun sendResponse(response: ZDWidgetResponse<*>) {

        // A fresh CompositeDisposable per call lets the subscription dispose itself after its one
        // item, or on error.
        val responseDisposable = CompositeDisposable()

        responseDisposable.add(
            Observable.just(response)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // serializeNulls keeps null fields such as data in the JSON, so the page sees
                    // them as null rather than missing. After reparsing into a JsonObject, the
                    // string concatenation uses its toString, which emits the JSON text.
                    val gson = GsonBuilder().serializeNulls().create()
                    val payLoad: JsonObject? = gson.fromJson(
                        gson.toJson(response),
                        object :
                            TypeToken<JsonObject?>() {}.type
                    )
                    val javascriptCall =
                        ZDMobileInteractorJSMethod.RECEIVE_RESPONSE_FROM_MOBILE.key + "(" + payLoad + ")"
                    this.evaluateJavascript(javascriptCall, null)
                    responseDisposable.dispose()
                }) { responseDisposable.dispose() }
        )
    }

    fun renderWidget(data: ZDRenderWidget) {
        // Plain Gson omits null fields, unlike sendResponse, so absent values become missing keys
        // in the object passed to the render function.
        val json = Gson().toJson(data)
        this.evaluateJavascript(ZDMobileInteractorJSMethod.RENDER_WIDGET.key + "(" + json + ")", null)
    }

    /**
     * Runs one bridge request, chosen by function, and reports its outcome to the page. The
     * selector receives the listener and returns the LiveData to watch; nothing happens if
     * listener is null.
     */
    private fun runAsync(data: ZDWidgetData, function: (WidgetBridge) -> MutableLiveData<Any>){

        val widgetDisposable = CompositeDisposable()

        widgetDisposable.add(
            Observable.just(function)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ it ->
                    val liveDataAgent = { lifecycleOwner: LifecycleOwner -> listener?.let { bridge ->
                        it(bridge).observe(lifecycleOwner) { value -> val result = value as ZDExtensionResult<*>?
                            result?.takeIf { result.status == ZDAPIStatus.SUCCESS || result.status == ZDAPIStatus.FAILED }
                                ?.run {

                                    // The echoed identifiers, such as promiseId, widgetId and
                                    // property, let the page match this response to the call that
                                    // caused it.
                                    val response = ZDWidgetResponse<Any?>().apply {
                                        property = data.property
                                        isMultipleProperty = data.isMultipleProperty
                                        extensionId = data.extensionId
                                        type = data.type
                                        widgetId = data.widgetId
                                        promiseId = data.promiseId
                                        // Example: SUCCESS with JsonNull data gives data null and
                                        // result true, while FAILED gives data equal to
                                        // errorMessage and result false.
                                        this.data =
                                            if (result.status == ZDAPIStatus.SUCCESS) {
                                                if (result.data is JsonNull) {
                                                    null
                                                } else {
                                                    result.data
                                                }
                                            } else {
                                                result.errorMessage
                                            }
                                        this.result = result.status == ZDAPIStatus.SUCCESS
                                    }

                                    // For the render property nothing goes through sendResponse;
                                    // the page is re-rendered only when the data is a
                                    // ZDRenderWidget, and otherwise the result is dropped.
                                    if (response.property == Property.SYSTEM_RENDER_WIDGET.key) {
                                        val renderData = result.data
                                        if (renderData is ZDRenderWidget) {
                                            renderWidget(renderData)
                                        }
                                    } else {
                                        sendResponse(response)
                                    }
                                }

                        }
                    } }

                    // Without an owner the bridge function is never invoked; the only thing that
                    // happens is a call to requireNonNullInDebug with the message.
                    lifecycleOwner?.let { owner ->
                        liveDataAgent.invoke(owner)
                    } ?: this@ZDExtensionWidgetWebView.requireNonNullInDebug(
                        LifecycleOwner::class.java.simpleName.plus(" not yet set.")
                    )

                    widgetDisposable.dispose()
                }, { widgetDisposable.dispose() })
        )
    }

    /**
     * Maps SET_DATA messages to bridge calls by property. DATABASE goes through putRequest,
     * EXTENSION_CONFIG through getRequest, and any property starting with the ticket, contact or
     * account form key through fetchWidgetData. Other properties are ignored, so no response is
     * sent for them.
     */
    private fun setData(widgetData: ZDWidgetData) {

        val payLoad = widgetData.payLoad
        val property = widgetData.property

        when (property) {
            Property.DATABASE.key -> runAsync(widgetData) {
                it.putRequest(widgetData.extensionId, payLoad)
            }

            Property.EXTENSION_CONFIG.key -> runAsync(widgetData) {
                it.getRequest(widgetData.extensionId, payLoad)
            }

            else -> {
                when {
                    property.startsWith(Property.TICKET_FORM.key) || property.startsWith(Property.CONTACT_FORM.key) || property.startsWith(
                        Property.ACCOUNT_FORM.key
                    ) -> runAsync(widgetData) {
                        it.fetchWidgetData(widgetData)
                    }

                    else -> Unit
                }
            }
        }
    }

    private inner class JsBridge {
        /**
         * Page JavaScript calls this on a WebView background thread, not the main thread, so the
         * work is launched on Dispatchers.Main before runAsync or listener calls touch views or
         * LiveData.
         */
        @JavascriptInterface
        fun dispatch(data: String) {

            val widgetData = Gson().fromJson(data, ZDWidgetData::class.java)

            this.requireNonNullInDebug(data)

            CoroutineScope(Dispatchers.Main).launch {

                // Each dispatch type either forwards the whole message to a listener callback,
                // with no response from this class, or goes through runAsync so that a result is
                // sent back; unknown types are dropped.
                when (widgetData.type) {

                    ZDWidgetDispatchType.GET_DATA.key -> runAsync(widgetData) {
                        it.fetchWidgetState(widgetData)
                    }

                    ZDWidgetDispatchType.SET_DATA.key -> setData(widgetData)

                    ZDWidgetDispatchType.DELETE_DATA.key -> {
                        val payLoad = widgetData.payLoad
                        // Only the DATABASE property is handled here; other properties produce no
                        // call and no response.
                        when (widgetData.property) {
                            Property.DATABASE.key -> runAsync(widgetData) {
                                it.patchRequest(widgetData.extensionId, payLoad)
                            }
                        }
                    }

                    ZDWidgetDispatchType.REQUEST.key -> runAsync(widgetData) {
                        it.postRequest(widgetData.extensionId, widgetData.payLoad)
                    }

                    ZDWidgetDispatchType.LOG.key -> runAsync(widgetData) {
                        it.deleteRequest(widgetData.extensionId, widgetData.payLoad)
                    }

                    ZDWidgetDispatchType.NOTIFY.key -> listener?.showWidget(widgetData)

                    ZDWidgetDispatchType.POPUP.key -> runAsync(widgetData) {
                        it.loadSettings(widgetData.payLoad)
                    }

                    ZDWidgetDispatchType.INSERT.key -> listener?.onInsert(widgetData)

                    ZDWidgetDispatchType.HOOK_EVENT_RESULT.key -> listener?.closeWidget(widgetData)

                    ZDWidgetDispatchType.HEADER_EVENT.key -> {
                        // The toast is only a warning; the request below still runs when the
                        // device is offline.
                        if (!NetUtils.isNetworkConnected()) {
                            showToast(
                                context,
                                context.getString(R.string.zd_no_network)
                            )
                        }
                        runAsync(widgetData) {
                            it.loadWithParams(widgetData.extensionId, widgetData.widgetId, widgetData.payLoad)
                        }
                    }

                    ZDWidgetDispatchType.ROUTE_TO.key -> listener?.onRouteTo(widgetData)

                    ZDWidgetDispatchType.RECORD_BASED_NAVIGATION.key -> listener?.onRecordBasedNavigation(widgetData)

                    ZDWidgetDispatchType.SYSTEM_EVENT.key -> {
                        runAsync(widgetData) {
                            // count is read from the payload, treated as 0 when absent, and the
                            // next value is requested: a count of 2 loads id 3, and a missing
                            // count loads 1.
                            val count = widgetData?.payLoad?.get("count")?.asInt.orZero().toInt()
                            it.loadById(count + 1)
                        }
                    }
                    else -> Unit
                }
            }
        }
    }

    private inner class WidgetWebViewClient : WebViewClient() {

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            // Only the bundled marketplace page triggers script injection; other finished pages
            // are left as they are.
            when (url) {
                "file:///android_asset/zd_mobile_marketplace.html" -> {
                    listener?.injectScript(view, url)
                }
            }
        }

        override fun onReceivedError(
            view: WebView?,
            request: WebResourceRequest?,
            error: WebResourceError?
        ) {
            super.onReceivedError(view, request, error)

            // The description may be null, in which case orEmpty passes an empty string instead.
            this.requireNonNullInDebug(error?.description?.toString().orEmpty())

        }

        override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
            // interceptImageRequest may supply its own response; when it returns null the default
            // handling applies. A null request yields null, letting the WebView load normally.
            return request?.let { req ->
                val resource = interceptImageRequest(req)
                resource ?: super.shouldInterceptRequest(view, req)
            }
        }

        override fun shouldOverrideUrlLoading(
            view: WebView?,
            request: WebResourceRequest?
        ): Boolean {
            // Every navigation with a URL is handed to an external ACTION_VIEW activity, and
            // returning true stops the WebView from loading it, so the widget page never navigates
            // in place. If no app handles the URL, the exception is swallowed and the link does
            // nothing.
            return request?.url?.let { url ->
                try {
                    context.startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            url
                        )
                    )
                } catch (e: ActivityNotFoundException) {
                }
                true
            } ?: super.shouldOverrideUrlLoading(view, request)
        }
    }

    private inner class WidgetChromeClient : WebChromeClient() {

        override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
            // The listener sees every console message. When ConsoleFilter's flag is true, the
            // message counts as handled, which suppresses the WebView's default console logging.
            listener?.onConsoleMessage(consoleMessage)

            this.requireNonNullInDebug(consoleMessage.message())

            return ConsoleFilter.getInstance().shouldConsume()
        }

        override fun onGeolocationPermissionsShowPrompt(
            origin: String,
            callback: GeolocationPermissions.Callback
        ) {
            super.onGeolocationPermissionsShowPrompt(origin, callback)

            // The listener receives the origin and the callback, and must invoke the callback
            // itself to grant or deny access.
            listener?.requestGeolocationPermission(origin, callback)
        }
    }

    /**
     * Holds the action mode currently shown for text selection. It is set in startActionMode and
     * cleared in onDestroyActionMode, so the focus listener can finish it.
     */
    private var actionMode: ActionMode? = null

    /**
     * Replaces the system callback when clipboardDisabled is set. onCreateActionMode adds no
     * items, so copy and paste entries are absent, and item clicks are never handled.
     */
    private inner class ActionModeCallback : ActionMode.Callback {
        override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
            return false
        }

        override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {
            return true
        }

        override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
            // Clearing focus here makes the focus listener finish the action mode currently
            // recorded, if there is one.
            clearFocus()
            return true
        }

        override fun onDestroyActionMode(mode: ActionMode?) {
            actionMode = null
        }
    }

    /**
     * Stores the started mode so it can be finished when focus is lost. If super returns null, the
     * original callback is tried once more, and that result is returned but not stored.
     */
    override fun startActionMode(callback: ActionMode.Callback?, type: Int): ActionMode {
        actionMode = super.startActionMode(if (clipboardDisabled) ActionModeCallback() else callback, type)
        return actionMode ?: super.startActionMode(callback, type)
    }

}
