package com.zoho.desk.platform.sdk.ui.viewmodel

import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants.ZPUIStateType
import com.zoho.desk.platform.sdk.util.ViewFailure

// Wraps the given UI state type and emits it through the view model's result subject.
class UiStateForwarder(@JvmField val viewModel: ListDataViewModel) : (ZPUIStateType) -> Unit {

    override fun invoke(type: ZPUIStateType) {
        // Any state type passed in is wrapped as a ViewFailure, without filtering.
        viewModel.resultDataSubject.onNext(ViewFailure(type))
    }
}
