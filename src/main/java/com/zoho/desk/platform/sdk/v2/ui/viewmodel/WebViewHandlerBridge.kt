/*
 * Implements the web view handler contract by wrapping each call's arguments in a WebViewCommand
 * and emitting it on the view model's viewDataFlow. Every method launches a coroutine in
 * viewModelScope, because emit suspends while these overrides are plain functions. As a result,
 * each call returns before delivery, and commands not yet emitted are abandoned once the scope is
 * cancelled. Callbacks passed in travel inside the command and run only if a collector acts on it.
 */
package com.zoho.desk.platform.sdk.v2.ui.viewmodel

import android.webkit.ValueCallback
import androidx.lifecycle.viewModelScope
import com.zoho.desk.platform.binder.core.handlers.ZPWebViewHandler
import com.zoho.desk.platform.sdk.util.AddJavascriptInterface
import com.zoho.desk.platform.sdk.util.EvaluateJavascript
import com.zoho.desk.platform.sdk.util.GetContent
import com.zoho.desk.platform.sdk.util.GetPlainText
import com.zoho.desk.platform.sdk.util.LoadBaseUrl
import com.zoho.desk.platform.sdk.util.SetContent
import com.zoho.desk.platform.sdk.util.SetHint
import com.zoho.desk.platform.sdk.util.SetZoomEnable
import com.zoho.desk.platform.sdk.util.ZoomReset
import kotlinx.coroutines.launch

class WebViewHandlerBridge(internal val viewModel: ScreenViewModel2) : ZPWebViewHandler {

    override fun addJavascriptInterface(javascriptInterface: Any, name: String) {
        viewModel.viewModelScope.launch {
            viewModel.viewDataFlow.emit(AddJavascriptInterface(javascriptInterface, name))
        }
    }

    override fun setBaseUrl(url: String) {
        viewModel.viewModelScope.launch {
            viewModel.viewDataFlow.emit(LoadBaseUrl(url))
        }
    }

    /**
     * callback may be null; it is carried unchanged inside the EvaluateJavascript command.
     */
    override fun evaluateJavascript(script: String, callback: ValueCallback<*>?) {
        viewModel.viewModelScope.launch {
            viewModel.viewDataFlow.emit(EvaluateJavascript(script, callback))
        }
    }

    /**
     * Emits the single shared ZoomReset instance, so no new command object is allocated per call.
     */
    override fun refresh() {
        viewModel.viewModelScope.launch {
            viewModel.viewDataFlow.emit(ZoomReset.instance)
        }
    }

    /**
     * Content and the enabled flag travel together in one SetContent command.
     */
    override fun setContent(content: String, enabled: Boolean) {
        viewModel.viewModelScope.launch {
            viewModel.viewDataFlow.emit(SetContent(content, enabled))
        }
    }

    override fun setHint(hint: String) {
        viewModel.viewModelScope.launch {
            viewModel.viewDataFlow.emit(SetHint(hint))
        }
    }

    override fun setZoomEnable(flag: Boolean) {
        viewModel.viewModelScope.launch {
            viewModel.viewDataFlow.emit(SetZoomEnable(flag))
        }
    }

    /**
     * If nothing is collecting viewDataFlow when this emits, the value is dropped and resultCallback
     * is never invoked.
     */
    override fun getPlainText(resultCallback: ValueCallback<*>) {
        viewModel.viewModelScope.launch {
            viewModel.viewDataFlow.emit(GetPlainText(resultCallback))
        }
    }

    override fun getContent(resultCallback: ValueCallback<*>) {
        viewModel.viewModelScope.launch {
            viewModel.viewDataFlow.emit(GetContent(resultCallback))
        }
    }

}
