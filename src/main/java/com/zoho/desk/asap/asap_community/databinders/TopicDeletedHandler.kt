/*
 * Reacts to a deleted topic by showing a toast, logging the delete event, and flagging a refresh.
 * It then navigates back, with needRefresh already set before onBackPressed leaves the screen.
 */
package com.zoho.desk.asap.asap_community.databinders

import com.zoho.desk.asap.asap_community.R
import com.zoho.desk.asap.common.utils.ZDPEvents

class TopicDeletedHandler(val binder: TopicDetailsBinder) : Function0<Unit> {
    override fun invoke() {
        binder.uiHandler?.showToast(binder.deskCommonUtil.getString(binder.context, R.string.DeskPortal_Toastmsg_topic_deleted))
        binder.triggerAnEvent(ZDPEvents.EventName.COMMUNITY_TOPIC_DELETE, ZDPEvents.EventScreen.TOPIC_DETAIL)
        binder.needRefresh = true
        binder.navHandler?.onBackPressed()
    }
}
