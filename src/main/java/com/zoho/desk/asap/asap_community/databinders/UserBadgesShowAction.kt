/*
 * Un-hides the binder's user badges container, if it holds one, and pushes it to the UI as a
 * container update.
 */
package com.zoho.desk.asap.asap_community.databinders

import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants

class UserBadgesShowAction(val binder: UserDashboardBinder) : Function0<Unit> {
    override fun invoke() {
        binder.userBadgesHolder?.apply {
            hide = false
            binder.uiHandler?.updateSegmentItemUI(ZPlatformUIProtoConstants.ZPSegmentType.container, this)
        }
    }
}
