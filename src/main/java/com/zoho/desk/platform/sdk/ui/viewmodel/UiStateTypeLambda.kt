/*
 * Also matches the onFail type, but publishes the state type as a plain ViewFailure instead of the
 * load-more failure that UiStateLambda sends.
 */
package com.zoho.desk.platform.sdk.ui.viewmodel

import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants.ZPUIStateType
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants
import com.zoho.desk.platform.sdk.util.ViewFailure

class UiStateTypeLambda(
    val viewModel: EditListViewModel
) : (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit {
    override fun invoke(stateType: ZPlatformUIProtoConstants.ZPUIStateType) {
        viewModel.resultDataSubject.onNext(ViewFailure(stateType))
    }
}
