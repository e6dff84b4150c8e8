/*
 * Implements ZPWebViewHandler by turning each call into work launched in the WebViewData's
 * coroutine scope, so callers don't wait for it to complete. Script, interface, content-reading,
 * refresh and base-URL requests go through helper objects built from the shared WebViewData and
 * run with the launched coroutine's scope. Content, hint and zoom settings are emitted straight
 * onto its notifierType flow.
 */
package com.zoho.desk.platform.sdk.data

import android.webkit.ValueCallback
import com.zoho.desk.platform.binder.core.handlers.ZPWebViewHandler
import com.zoho.desk.platform.sdk.util.SetContent
import com.zoho.desk.platform.sdk.util.SetHint
import com.zoho.desk.platform.sdk.util.SetZoomEnable
import kotlinx.coroutines.launch

internal class WebViewBridge(val webViewData: WebViewData) : ZPWebViewHandler {

    override fun addJavascriptInterface(javascriptInterface: Any, name: String) {
        // Launched rather than run inline because emitting to the shared flow may suspend.
        webViewData.scope.launch {
            SendItemUpdateLambda(webViewData,javascriptInterface,name)(this)
        }
    }

    override fun evaluateJavascript(script: String, callback: ValueCallback<*>?) {
        webViewData.scope.launch {
            SendValueUpdateLambda(webViewData,script,callback)(this)
        }
    }

    override fun getContent(resultCallback: ValueCallback<*>) {
        webViewData.scope.launch {
            SendCallbackLambda(webViewData,resultCallback)(this)
        }
    }

    override fun getPlainText(resultCallback: ValueCallback<*>) {
        webViewData.scope.launch {
            SendCallbackResultLambda(webViewData,resultCallback)(this)
        }
    }

    override fun refresh() {
        webViewData.scope.launch {
            SendEmptyUpdateLambda(webViewData)(this)
        }
    }

    override fun setBaseUrl(url: String) {
        webViewData.scope.launch {
            SendStringUpdateLambda(webViewData,url)(this)
        }
    }

    /**
     * Emitted as a SetContent command; asIs is passed through unchanged for the collector to
     * interpret.
     */
    override fun setContent(content: String, asIs: Boolean) {
        webViewData.scope.launch {
            webViewData.notifierType.emit(SetContent(content,asIs))
        }
    }

    override fun setHint(hint: String) {
        webViewData.scope.launch {
            webViewData.notifierType.emit(SetHint(hint))
        }
    }

    override fun setZoomEnable(zoomEnabled: Boolean) {
        webViewData.scope.launch {
            webViewData.notifierType.emit(SetZoomEnable(zoomEnabled))
        }
    }

}
