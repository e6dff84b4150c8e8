/*
 * Handles picking a suggestion action: it closes the drop-down and empties the field. It then
 * passes the action and its data to the component listener, and after that to the list data bridge
 * by action key.
 */
package com.zoho.desk.platform.sdk.ui.classic.autocomplete

import com.zoho.desk.platform.binder.core.data.ZPlatformPatternData
import com.zoho.desk.platform.proto.ZPlatformUIProto.ZPAction

internal class ActionSelectionHandler(private val autoCompleteView: AutoSuggestTextView) :
    (ZPAction, ZPlatformPatternData?) -> Unit {
    override fun invoke(action: ZPAction, data: ZPlatformPatternData?) {
        autoCompleteView.dismissDropDown()
        autoCompleteView.setText("")
        autoCompleteView.componentListener?.onDataLoaded?.invoke(action, data)
        autoCompleteView.listDataBridge?.doPerform(action.actionKey, data) }
}
