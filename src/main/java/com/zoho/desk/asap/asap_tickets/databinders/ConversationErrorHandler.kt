/*
 * Handles a portal exception raised while loading ticket conversations. It fills the binder's
 * no-data state with the no-conversation header, description and light and dark images, then hands
 * the state callback and the exception to checkDataAndInvokeOnFail, so the error content is
 * already in place when that call runs.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.asap_tickets.R
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants

internal class ConversationErrorHandler(val binder: TicketConversationBinder, val callback: (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit) :
    (ZDPortalException) -> Unit {

    override fun invoke(it: ZDPortalException) {
        binder.setNoDataErrorHeaderRes(R.string.DeskPortal_errormsg_no_conversation_header)
        binder.setNoDataErrorDescRes(binder.deskCommonUtil.getString(binder.context, R.string.DeskPortal_errormsg_no_conversation_desc))
        binder.setNoDataErrorImg(com.zoho.desk.asap.common.R.drawable.zdp_ic_no_comments)
        binder.setNoDataErrorImgDark(com.zoho.desk.asap.common.R.drawable.zdp_ic_no_comments_night)
        binder.checkDataAndInvokeOnFail(callback, it)
    }

}
