/*
 * Refreshes the topic details container by sending whichever of the show-more and sticky-post view
 * data exist in a single container update.
 */
package com.zoho.desk.asap.asap_community.databinders

import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants

class TopicDetailsVisibilityCallback(val binder: TopicDetailsBinder) : Function1<Boolean, Unit?> {
    override fun invoke(visible: Boolean): Unit? {
        val arrayList = ArrayList<ZPlatformViewData>()
        binder.showMoreViewData?.apply {
            // Show-more follows the flag, so visible=false hides it. The sticky post is always
            // un-hidden.
            hide = visible.not()
            arrayList.add(this)
        }
        binder.stickyPostViewData?.apply {
            hide = false
            arrayList.add(this)
        }
        return binder.uiHandler?.updateSegmentItemUI(ZPlatformUIProtoConstants.ZPSegmentType.container, arrayList)
    }
}
