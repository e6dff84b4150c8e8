/*
 * Callback matching the onFail type of the edit-list bridge calls. It publishes the state type as
 * ViewFailureLoadMore, with its flag fixed at false.
 */
package com.zoho.desk.platform.sdk.ui.viewmodel

import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants.ZPUIStateType
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants
import com.zoho.desk.platform.sdk.util.ViewFailureLoadMore

class UiStateLambda(
    val viewModel: EditListViewModel
) : (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit {
    override fun invoke(stateType: ZPlatformUIProtoConstants.ZPUIStateType) {
        viewModel.resultDataSubject.onNext(ViewFailureLoadMore(stateType, false))
    }
}
