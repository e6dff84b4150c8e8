/*
 * Turns a failed comment delete into a toast. The binder's common util builds a message from the
 * exception and the delete-failure string resource, and no toast is shown when it returns null.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.common.R

class TicketConversationDeleteErrorHandler(private val binder: TicketConversationBinder) :
    Function1<ZDPortalException, Unit> {
    override fun invoke(exception: ZDPortalException) {
        binder.zdpCommonUtil.checkAndGetErrorMsg(
            exception,
            R.string.DeskPortal_Toastmsg_comment_delete_failure
        )?.let { e ->
            binder.uiHandler?.showToast(e)
        }
    }
}
