/*
 * Passes a UI state to the list view after first hiding the adapter's loader when built with
 * resetAdapter set to true.
 */
package com.zoho.desk.platform.sdk.ui.classic.listview

import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants

internal class UiStateResetLambda(
    private val resetAdapter: Boolean,
    private val listView: DefaultListView,
) : (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit {
    override fun invoke(uiStateType: ZPlatformUIProtoConstants.ZPUIStateType) {
        // With resetAdapter false, or when there is no adapter, only the state update below runs.
        if(resetAdapter) {
            listView.adapter?.setLoaderVisible(false)
        }
        listView.updateUiState(uiStateType)
    }
}
