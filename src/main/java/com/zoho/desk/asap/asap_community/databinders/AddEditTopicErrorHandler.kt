/*
 * Handles a failed add or edit of a topic or draft on the binder: it sets the server error message
 * from four draft and topic failure strings, shows the error toast, hides the loader, clears the
 * loading and save-as-draft flags and redraws the top navigation bar.
 */
package com.zoho.desk.asap.asap_community.databinders

import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.asap_community.R
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants

internal class AddEditTopicErrorHandler(private val binder: AddEditTopicBinder) : (ZDPortalException) -> Unit{
    override fun invoke(it: ZDPortalException) {
         binder.run {
            serverErrorMsg = getToastMessage(
                com.zoho.desk.asap.common.R.string.DeskPortal_Toastmsg_draft_added_failed,
                R.string.DeskPortal_Toastmsg_topic_added_failure,
                com.zoho.desk.asap.common.R.string.DeskPortal_Toastmsg_draft_updated_failed,
                R.string.DeskPortal_Toastmsg_topic_update_failure
            )
            handleErrorToast(it)
            hideLoader()
            isdataloading = false
            isSaveAsDraft = false
            uiHandler?.renderSegmentUI(ZPlatformUIProtoConstants.ZPSegmentType.topNavigationBar)
        }
    }
}
