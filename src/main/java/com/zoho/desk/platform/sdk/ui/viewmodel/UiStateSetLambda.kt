/*
 * Function object that posts each state type it receives to the given view model's uiStateState,
 * and serves as initializeWithStateCallbacks' set callback.
 */
package com.zoho.desk.platform.sdk.ui.viewmodel

import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants.ZPUIStateType

class UiStateSetLambda(
    val viewModel: PlatformBaseViewModel
) : (ZPUIStateType) -> Unit {
    override fun invoke(stateType: ZPUIStateType) {
        viewModel.uiStateState.postValue(stateType)
    }


}
