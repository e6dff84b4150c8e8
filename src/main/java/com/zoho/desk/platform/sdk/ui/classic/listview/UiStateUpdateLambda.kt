/*
 * Callback that forwards each reported UI state type unchanged to the list view's updateUiState
 * method.
 */
package com.zoho.desk.platform.sdk.ui.classic.listview

import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants

internal class UiStateUpdateLambda(private val listView: DefaultListView) :
    (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit {
    override fun invoke(uiStateType: ZPlatformUIProtoConstants.ZPUIStateType) {
        listView.updateUiState(uiStateType)
    }

}
