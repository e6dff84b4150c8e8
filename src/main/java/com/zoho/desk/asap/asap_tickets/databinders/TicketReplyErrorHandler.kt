/*
 * Handles a failed reply request. It picks and shows a toast, clears the loading and save-as-draft
 * flags, re-renders the top navigation bar and hides the loader.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.common.utils.ZDPCommonUtil
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants
import kotlin.jvm.internal.Lambda

class TicketReplyErrorHandler(val binder: TicketReplyBinder): Lambda<Unit>(1), Function1<ZDPortalException, Unit>  {
     override fun invoke(exception: ZDPortalException){
         var toastMsg = ZDPCommonUtil.getInstance(binder.context)
             .checkForNetworkErrorMessage(exception)
         // A network error message wins. Otherwise, a draft save picks the updated-failed text for
         // an existing draft and the added-failed text for a new one, and a plain send uses
         // failedToastMsg.
         if (toastMsg == null) {
             toastMsg = if (binder.isSaveAsDraft) {
                 binder.deskCommonUtil.getString(
                     binder.context,
                     if (binder.isDraft) com.zoho.desk.asap.common.R.string.DeskPortal_Toastmsg_draft_updated_failed else com.zoho.desk.asap.common.R.string.DeskPortal_Toastmsg_draft_added_failed
                 )
             } else
                 binder.failedToastMsg
         }
         binder.uiHandler?.showToast(toastMsg!!)
         binder.isdataloading = false
         // isSaveAsDraft has already been read above to choose the message, so clearing it here is
         // safe for this toast.
         binder.isSaveAsDraft = false
         binder.uiHandler?.renderSegmentUI(ZPlatformUIProtoConstants.ZPSegmentType.topNavigationBar)
         binder.hideLoader()
     }
}
