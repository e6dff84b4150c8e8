/*
 * Handles a failed article-comments fetch. It records the exception on the binder and points the
 * binder's no-data image, dark image, header and description at the no-comments resources. It then
 * lets the binder's checkDataAndInvokeOnFail choose the failure state for the caller's onFailure.
 */
package com.zoho.desk.asap.kb.databinders

import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.common.R
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants

internal class ArticleCommentsErrorHandler(private val binder: ArticleCommentsBinder,
                                           private val onFailure: (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit): (ZDPortalException) -> Unit {
    override fun invoke(error: ZDPortalException) {
        binder.apply {
            currentException = error
            noDataErrorImg =
                R.drawable.zdp_ic_no_comments
            noDataErrorImgDark = R.drawable.zdp_ic_no_comments_night
            noDataErrorHeaderRes = R.string.DeskPortal_errormsg_no_comments_header
            // The description is stored as a resolved string, while the header stays a resource
            // id.
            noDataErrorDescRes = deskCommonUtil.getString(context, R.string.DeskPortal_errormsg_no_comments_desc)
            checkDataAndInvokeOnFail(onFailure, error)
        }
    }
}
