/*
 * Tells the user why a request failed. Unauthorized and no-network errors get fixed toasts. A
 * forbidden mobile access error is passed to the app-wide handler with the activity's record id,
 * and shows no toast. Any other error shows the caller's message resource.
 */
package com.zoho.support.articles.view

import androidx.annotation.StringRes
import com.zoho.desk.data.network.common.AppError
import com.zoho.support.R
import com.zoho.support.util.AppUtils
import com.zoho.support.util.AttachmentUtils

internal fun showErrorMessage(
    throwable: Throwable,
    activity: ArticleCommentActivity,
    @StringRes errorMessage: Int
) {
    if (throwable == AppError.Unauthorized) {
        AttachmentUtils.showErrorToast(R.string.common_unauthorised)
    } else if (throwable == AppError.NetworkUnavailable) {
        AttachmentUtils.showErrorToast(R.string.common_no_network_connection)
    } else if (throwable == AppError.ForbiddenMobileAccess) {
        AppUtils.handleForbiddenAccess(activity.filter.recordId.toString())
    } else {
        AttachmentUtils.showErrorToast(errorMessage)
    }
}
