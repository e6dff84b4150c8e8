/*
 * Passes each UI state change from the owning list component to its showErrorScreen, which renders
 * the layout for that state.
 */
package com.zoho.desk.platform.sdk.ui.classic.listview

import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants

internal class StateChangeHandler(private val owner: ListComponent) :
    Function1<ZPlatformUIProtoConstants.ZPUIStateType, Unit> {
    override fun invoke(stateType: ZPlatformUIProtoConstants.ZPUIStateType) {
        owner.showErrorScreen(stateType)
    }
}
