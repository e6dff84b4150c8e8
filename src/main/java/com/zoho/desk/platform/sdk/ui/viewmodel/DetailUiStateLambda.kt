package com.zoho.desk.platform.sdk.ui.viewmodel

import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants.ZPUIStateType
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants
import com.zoho.desk.platform.sdk.util.ViewFailure

/**
 * Posts the received UI state as a [ViewFailure] result to the view model's
 * result subject.
 *
 * @param viewModel the parent ViewModel for result emission.
 */
class DetailUiStateLambda(
    val viewModel: DetailDataViewModel,
) : (Any?) -> Unit {
    override fun invoke(uiStateType: Any?) {
        // uiStateType must be a non-null ZPUIStateType. Otherwise the cast throws and nothing is
        // emitted.
        viewModel.resultDataSubject.onNext(ViewFailure(uiStateType as ZPlatformUIProtoConstants.ZPUIStateType))
    }
}
