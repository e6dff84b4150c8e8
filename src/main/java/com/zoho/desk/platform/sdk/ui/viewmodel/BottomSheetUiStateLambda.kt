package com.zoho.desk.platform.sdk.ui.viewmodel

import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants.ZPUIStateType
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants
import com.zoho.desk.platform.sdk.util.ViewFailureLoadMore

/**
 * Posts the received UI state, together with [animate], as a [ViewFailureLoadMore]
 * result to the view model's result subject.
 *
 * @param viewModel the parent ViewModel for result emission.
 * @param animate flag passed along with the UI state.
 */
class BottomSheetUiStateLambda(
    val viewModel: BottomSheetViewModel,
    val animate: Boolean,
) : (Any?) -> Unit {
    override fun invoke(uiStateType: Any?) {
        // uiStateType must be a ZPUIStateType. Null or any other value throws at this cast before
        // anything is emitted.
        viewModel.resultDataSubject.onNext(
            ViewFailureLoadMore(uiStateType as ZPlatformUIProtoConstants.ZPUIStateType, animate)
        )
    }
}
