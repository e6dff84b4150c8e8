package com.zoho.desk.platform.sdk.v2.ui.fragment

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zoho.desk.platform.sdk.data.WebViewData
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Builds a new WebViewData on each call, tied to the view model's scope.
 */
internal class WebViewDataFunction(private val viewModel: ViewModel) : Function0<Any?> {
    override fun invoke(): Any? {
        return WebViewData(viewModel.viewModelScope, MutableSharedFlow())
    }
}
