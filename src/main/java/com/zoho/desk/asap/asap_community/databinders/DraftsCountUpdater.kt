/*
 * Applies a new drafts count to the top navigation bar, hiding both the drafts holder and the
 * count label when the count is zero.
 */
package com.zoho.desk.asap.asap_community.databinders

import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants

internal class DraftsCountUpdater(private val binder: AddEditTopicBinder) : (Number) -> Unit {
    override fun invoke(draftCount: Number) {
        val count = draftCount.toInt()
        binder.draftsCount = count
        val updateList = arrayListOf<ZPlatformViewData>()
        binder.draftsHolder?.let {
            it.hide = count == 0
            updateList.add(it)
        }
        binder.draftsCountView?.let {
            it.setData(count.toString())
            it.hide = count == 0
            updateList.add(it)
        }
        // Only the views that exist are sent, as a single batch; the list may be empty.
        binder.uiHandler?.updateSegmentItemUI(ZPlatformUIProtoConstants.ZPSegmentType.topNavigationBar, updateList)
    }
}
