package com.zoho.desk.platform.sdk.v2.ui.viewmodel

import android.webkit.ValueCallback
import androidx.lifecycle.viewModelScope
import com.zoho.desk.platform.binder.core.handlers.ZPWebViewHandler
import kotlinx.coroutines.launch

/**
 * Turns each ZPWebViewHandler call into an emission on one of viewModel's flows. The interface
 * methods are not suspending, so each emission runs in its own coroutine on viewModelScope. Once
 * the ViewModel is cleared, those coroutines are cancelled and the value is lost.
 */
class WebViewHandlerBridge(val viewModel: ScreenViewModel2) : ZPWebViewHandler {

    override fun addJavascriptInterface(javascriptInterface: Any, name: String) {
        viewModel.viewModelScope.launch {
            viewModel.scriptFlow.emit(javascriptInterface to name)
        }
    }

    override fun setBaseUrl(url: String) {
        viewModel.viewModelScope.launch {
            viewModel.contentFlow.emit(url)
        }
    }

    override fun evaluateJavascript(script: String, callback: ValueCallback<*>?) {
        viewModel.viewModelScope.launch {
            viewModel.linkFlow.emit(script to callback)
        }
    }

    override fun refresh() {
        viewModel.viewModelScope.launch {
            viewModel.hintFlow.emit(Unit)
        }
    }

    override fun setContent(content: String, enabled: Boolean) {
        viewModel.viewModelScope.launch {
            viewModel.uiStateFlow.emit(content to enabled)
        }
    }

    override fun setHint(hint: String) {
        viewModel.viewModelScope.launch {
            viewModel.viewDataFlow.emit(hint)
        }
    }

    override fun setZoomEnable(flag: Boolean) {
        viewModel.viewModelScope.launch {
            viewModel.backPressFlow.emit(flag)
        }
    }

    /**
     * If nothing is collecting renderFlow when this emits, the value is dropped and resultCallback
     * is never invoked.
     */
    override fun getPlainText(resultCallback: ValueCallback<*>) {
        viewModel.viewModelScope.launch {
            viewModel.renderFlow.emit(resultCallback)
        }
    }

    override fun getContent(resultCallback: ValueCallback<*>) {
        viewModel.viewModelScope.launch {
            viewModel.listRefreshFlow.emit(resultCallback)
        }
    }

}
