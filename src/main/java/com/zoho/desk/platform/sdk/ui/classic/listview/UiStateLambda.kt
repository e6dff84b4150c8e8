/*
 * Forwards each UI state reported during a list reload unchanged to the list view's updateUiState.
 */
package com.zoho.desk.platform.sdk.ui.classic.listview

import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants

internal class UiStateLambda(private val listView: DefaultListView) :
    (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit {
    override fun invoke(type: ZPlatformUIProtoConstants.ZPUIStateType) {
        listView.updateUiState(type)
    }

}
