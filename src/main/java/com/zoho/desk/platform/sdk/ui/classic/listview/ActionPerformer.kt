/*
 * Forwards a list item's action and its pattern data to the owner's onDataLoaded callback, if one
 * is set, and then to the owner's list data bridge by action key.
 */
package com.zoho.desk.platform.sdk.ui.classic.listview

import com.zoho.desk.platform.binder.core.data.ZPlatformPatternData
import com.zoho.desk.platform.proto.ZPlatformUIProto

internal class ActionPerformer(private val owner: ListItemView) :
    Function2<ZPlatformUIProto.ZPAction, ZPlatformPatternData?, Unit> {
    override fun invoke(action: ZPlatformUIProto.ZPAction, data: ZPlatformPatternData?) {
        owner.componentListener.onDataLoaded?.invoke(action, data)
        owner.listDataBridge?.doPerform(action.actionKey, data)
    }
}
