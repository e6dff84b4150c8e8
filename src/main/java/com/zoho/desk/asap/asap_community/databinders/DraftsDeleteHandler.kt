/*
 * Runs after drafts are deleted. With no selection it shows the deleted toast, logs the event, and
 * shows the no-data state if totalCount is 0. Otherwise it clears the selection and the list and
 * refreshes from the start.
 */
package com.zoho.desk.asap.asap_community.databinders

import com.zoho.desk.asap.asap_community.R
import com.zoho.desk.asap.common.utils.ZDPEvents
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants

class DraftsDeleteHandler(val binder: TopicDraftsListBinder) : Function0<Unit> {
    override fun invoke() {
        if (binder.selectedDrafts.isEmpty()) {
            binder.uiHandler?.showToast(binder.deskCommonUtil.getString(binder.context, R.string.DeskPortal_Toastmsg_topic_deleted))
            binder.triggerAnEvent(ZDPEvents.EventName.COMMUNITY_DRAFT_DELETE, ZDPEvents.EventScreen.TOPIC_EDITOR)
            if (binder.totalCount == 0) {
                binder.uiHandler?.renderUIState(ZPlatformUIProtoConstants.ZPUIStateType.noData, true)
            }
        } else {
            binder.selectedDrafts.clear()
            binder.currentListData.clear()
            // Resetting fromIdx to 1 makes the following refresh load the list from its first
            // page.
            binder.fromIdx = 1
            binder.uiHandler?.refresh()
        }
    }

}
