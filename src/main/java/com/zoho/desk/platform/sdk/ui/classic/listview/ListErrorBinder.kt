/*
 * Maps a list of view data for a UI state through the owner's list data bridge, using the state
 * type fixed at construction.
 */
package com.zoho.desk.platform.sdk.ui.classic.listview

import com.zoho.desk.platform.binder.core.data.ZPlatformViewData

import com.zoho.desk.platform.binder.core.ZPlatformBaseDataBridge
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants

internal class ListErrorBinder(
    private val owner: ListItemView,
    private val stateType: ZPlatformUIProtoConstants.ZPUIStateType
) : Function1<ArrayList<ZPlatformViewData>, ArrayList<ZPlatformViewData>?> {
    override fun invoke(arrayList: ArrayList<ZPlatformViewData>): ArrayList<ZPlatformViewData>? {
        // The bridge is read at each call, so one bound after construction is used; with none
        // bound the result is null.
        val bridge: ZPlatformBaseDataBridge? = owner.listDataBridge
        return bridge?.bindDataError(stateType, arrayList)
    }
}
