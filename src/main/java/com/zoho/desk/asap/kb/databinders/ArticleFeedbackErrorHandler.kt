package com.zoho.desk.asap.kb.databinders

import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.kb.R
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants

/**
 * Shows a toast when sending article feedback fails. Error code 101 picks the no-network message;
 * any other code keeps the generic feedback error text.
 */
internal class ArticleFeedbackErrorHandler(private val binder: ArticleFeedbackBinder) : (ZDPortalException) -> Unit {
    override fun invoke(error: ZDPortalException) {
        var errorTextId = R.string.DeskPortal_Errormsg_feedback_error
        // 101: no network connection
        if (error.errorCode == 101) {
            errorTextId = com.zoho.desk.asap.common.R.string.DeskPortal_errormsg_no_network_connection_toast
        }

        // Clears the loading flag, re-renders the top navigation bar and hides the loader so the
        // screen leaves its busy state.
        binder.apply {
            uiHandler?.showToast(deskCommonUtil.getString(context, errorTextId))
            isdataloading = false
            uiHandler?.renderSegmentUI(ZPlatformUIProtoConstants.ZPSegmentType.topNavigationBar)
            hideLoader()
        }
    }
}
