/*
 * Unhides the user dashboard's points holder and sends it to the UI as a container segment update;
 * nothing happens when the holder is null.
 */
package com.zoho.desk.asap.asap_community.databinders

import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants

class UserPointsVisibilityUpdater(
    private val binder: UserDashboardBinder
) : () -> Unit {
    override operator fun invoke() {
        binder.userPointsHolder?.apply {
            hide = false
            // Inside apply, this refers to the points holder that was just unhidden.
            binder.uiHandler?.updateSegmentItemUI(ZPlatformUIProtoConstants.ZPSegmentType.container, this)
        }
    }
}
