/*
 * Shows a toast when deleting a comment fails.
 */
package com.zoho.desk.asap.asap_community.databinders

import com.zoho.desk.asap.api.ZDPortalException

internal class CommentDeleteErrorHandler(private val binder: TopicCommentsListBinder) :
    Function1<ZDPortalException, Unit> {
    override fun invoke(error: ZDPortalException) {
        // The error checker is given the comment delete failure string. When it returns null, no
        // toast is shown.
        binder.zdpCommonUtil.checkAndGetErrorMsg(
            error,
            com.zoho.desk.asap.common.R.string.DeskPortal_Toastmsg_comment_delete_failure
        )?.let {
            binder.uiHandler?.showToast(it)
        }
    }
}
