/*
 * When invoked, unhides the given view data and asks the binder's UI handler, if one is set, to
 * redraw it as a list-item segment.
 */
package com.zoho.desk.asap.databinders

import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants

class HomeItemShowAndUpdateAction(val viewData : ZPlatformViewData, val binder: ASAPHomeWithHeaderBinder) : () -> Unit {

    override fun invoke() {
        viewData.isHide = false
        binder.uiHandler?.updateSegmentItemUI(ZPlatformUIProtoConstants.ZPSegmentType.listItem, viewData)
    }
}
