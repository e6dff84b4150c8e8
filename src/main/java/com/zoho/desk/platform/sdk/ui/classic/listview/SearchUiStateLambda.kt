/*
 * Forwards each UI state reported for a search request straight to the list view's updateUiState,
 * with no other handling.
 */
package com.zoho.desk.platform.sdk.ui.classic.listview

import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants

internal class SearchUiStateLambda(private val listView: DefaultListView) :
    (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit {
    override fun invoke(type: ZPlatformUIProtoConstants.ZPUIStateType) {
        listView.updateUiState(type)
    }

}
