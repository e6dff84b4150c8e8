package com.zoho.desk.platform.sdk.v2.ui.fragment

import androidx.lifecycle.viewModelScope
import com.zoho.desk.platform.sdk.data.WebViewData
import com.zoho.desk.platform.sdk.v2.ui.viewmodel.ComponentViewModel
import flows.SharedFlows
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Bound reference to ComponentViewModel.getWebViewData; invoke casts the receiver back and builds a
 * new WebViewData on each call, tied to viewModelScope.
 */
class WebViewDataFunction(viewModel: ComponentViewModel) : FunctionReferenceImpl(
    0, viewModel, ComponentViewModel::class.java, "getWebViewData",
    "getWebViewData()Lcom/zoho/desk/platform/sdk/data/ZPWebViewData;", 0
), Function0<Any?> {
    override fun invoke(): Any? {
        val viewModel = receiver as ComponentViewModel
        // mask 7: every optional parameter keeps its default
        return WebViewData(viewModel.viewModelScope, SharedFlows.createDefault(0, 0, null, 7, null))
    }
}
