/*
 * Un-hides a comment list item's view data and pushes it to the UI as a list-item update. The
 * result is null when no UI handler is attached.
 */
package com.zoho.desk.asap.asap_community.databinders

import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants

class TopicCommentsShowItem(
        val viewData: ZPlatformViewData,
        val binder: TopicCommentsListBinder
) : Function0<Unit?> {
    override fun invoke(): Unit? {
        viewData.hide = false
        return binder.uiHandler?.updateSegmentItemUI(ZPlatformUIProtoConstants.ZPSegmentType.listItem, viewData)
    }
}
