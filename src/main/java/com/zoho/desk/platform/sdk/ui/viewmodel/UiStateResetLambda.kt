/*
 * Function object that posts UNRECOGNIZED to the given view model's uiStateState when invoked, and
 * serves as initializeWithStateCallbacks' reset callback.
 */
package com.zoho.desk.platform.sdk.ui.viewmodel

import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants.ZPUIStateType

class UiStateResetLambda(
    val viewModel: PlatformBaseViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.uiStateState.postValue(ZPUIStateType.UNRECOGNIZED)
    }


}
