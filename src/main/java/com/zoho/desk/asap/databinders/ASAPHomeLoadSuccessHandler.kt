/*
 * Handles a finished home-list load. It saves the current items as the previous snapshot and
 * clears the current list. It then either reports an empty result as a failure, or shows the
 * bottom navigation bar, stores the new items and passes them to onSuccess.
 */
package com.zoho.desk.asap.databinders

import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants

class ASAPHomeLoadSuccessHandler(
    private val binder: ASAPHomeWithHeaderBinder,
    private val onSuccess: (ArrayList<ZPlatformContentPatternData>) -> Unit,
    private val onFail: (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit
) :
    (ArrayList<ZPlatformContentPatternData>, Boolean) -> Unit {
    override fun invoke(
        listOfViews: ArrayList<ZPlatformContentPatternData>,
        isMainFetch: Boolean
    ) {
        // oldListData is replaced with the current items, so it holds only the previous snapshot.
        binder.oldListData.clear()
        binder.oldListData.addAll(binder.currentListData)
        binder.currentListData.clear()
        // An empty list fails only when isMainFetch is false. An empty main fetch leaves
        // currentListData empty and calls neither callback.
        if (listOfViews.isEmpty() && !isMainFetch) {
            binder.oldListData.clear()
            binder.invokeOnFail(
                onFail,
                ZDPortalException(104, "No data")
            )
        } else if (listOfViews.isNotEmpty()) {
            binder.uiHandler?.renderSegmentUI(ZPlatformUIProtoConstants.ZPSegmentType.bottomNavigationBar)
            binder.currentListData.addAll(listOfViews)
            onSuccess.invoke(binder.currentListData)
        }
    }
}
