/*
 * Turns a failure into user feedback: the three named AppError values each get their own toast or
 * forbidden-access handling, and anything else gets a generic history-loading toast.
 */
package com.zoho.support.articles.view

import com.zoho.desk.data.network.common.AppError
import com.zoho.support.R
import com.zoho.support.util.AppUtils
import com.zoho.support.util.AttachmentUtils

suspend fun ErrorMessageDisplay(
    error: Throwable,
    activity: ArticleHistoryActivity
) {
    // Matching uses equality, so a wrapped or different throwable falls through to the generic
    // toast.
    when {
        error == AppError.Unauthorized -> {
            AttachmentUtils.showErrorToast(R.string.common_unauthorised)
        }

        error == AppError.NetworkUnavailable -> {
            AttachmentUtils.showErrorToast(R.string.common_no_network_connection)
        }

        error == AppError.ForbiddenMobileAccess -> {
            AppUtils.handleForbiddenAccess(activity.filter.orgId.toString())
        }

        else -> {
            AttachmentUtils.showErrorToast(R.string.history_error_while_loading)
        }
    }
}
