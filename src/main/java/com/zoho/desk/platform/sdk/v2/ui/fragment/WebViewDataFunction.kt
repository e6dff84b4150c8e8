package com.zoho.desk.platform.sdk.v2.ui.fragment

import androidx.lifecycle.viewModelScope
import com.zoho.desk.platform.sdk.data.WebViewData
import com.zoho.desk.platform.sdk.v2.ui.viewmodel.ScreenViewModel
import flows.SharedFlows
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Bound reference to ScreenViewModel.getWebViewData; invoke casts the receiver back and builds a
 * new WebViewData on each call, tied to viewModelScope.
 */
class WebViewDataFunction(viewModel: ScreenViewModel) : FunctionReferenceImpl(
    0, viewModel, ScreenViewModel::class.java, "getWebViewData",
    "getWebViewData()Lcom/zoho/desk/platform/sdk/data/ZPWebViewData;", 0
), Function0<Any?> {
    override fun invoke(): Any? {
        val viewModel = receiver as ScreenViewModel
        // mask 7: every optional parameter keeps its default
        return WebViewData(viewModel.viewModelScope, SharedFlows.createDefault(0, 0, null, 7, null))
    }
}
