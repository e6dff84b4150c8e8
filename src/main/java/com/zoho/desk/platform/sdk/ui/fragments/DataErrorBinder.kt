/*
 * Forwards a list of view items to the owner's baseViewModel.bindDataError with a fixed error
 * state type, returning null when baseViewModel is null.
 */
package com.zoho.desk.platform.sdk.ui.fragments

import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants

internal class DataErrorBinder(
    private val owner: ZPlatformUIFragment,
    private val errorType: ZPlatformUIProtoConstants.ZPUIStateType
) : Function1<ArrayList<ZPlatformViewData>, ArrayList<ZPlatformViewData>?> {
    override fun invoke(items: ArrayList<ZPlatformViewData>): ArrayList<ZPlatformViewData>? {
        return owner.baseViewModel?.bindDataError(errorType, items)
    }
}
