/*
 * When a topic delete fails, builds the localized delete failure text, passes it with the error to
 * the binder's handleErrorToast, and then leaves the dispatcher group.
 */
package com.zoho.desk.asap.asap_community.databinders

import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.asap_community.R
import com.zoho.desk.asap.common.utils.ASAPDispatcherGroup

class TopicDeleteFailureHandler(
    private val binder: TopicDraftsListBinder,
    private val flowGroup: ASAPDispatcherGroup
) : (ZDPortalException?) -> Unit {

    override fun invoke(error: ZDPortalException?) {
        val message = binder.deskCommonUtil.getString(
            binder.context,
            R.string.DeskPortal_Toastmsg_topic_delete_failure
        )
        binder.handleErrorToast(error, message)
        // This runs on every call, including a null error, so each invocation leaves the group
        // once.
        flowGroup.leave()
    }

}
