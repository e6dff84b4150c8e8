/*
 * Shows the localized reply-added-failure toast through the conversation binder's UI handler when
 * sending a reply fails. The exception's details are not shown, and nothing happens when no UI
 * handler is set.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import com.zoho.desk.asap.api.ZDPortalException

class TicketReplyFailureToast(
    private val binder: TicketConversationBinder
) : (ZDPortalException) -> Unit {
    override fun invoke(error: ZDPortalException) {
        binder.uiHandler?.showToast(
            binder.deskCommonUtil.getString(
                binder.context,
                com.zoho.desk.asap.common.R.string.DeskPortal_Toastmsg_reply_added_failure
            )
        )
    }
}
