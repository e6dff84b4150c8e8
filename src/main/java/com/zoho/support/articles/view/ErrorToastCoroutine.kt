/*
 * Shows an error toast for a failed article feedback call: three known AppError values get their
 * own handling, and any other error shows the caller's message resource.
 */
package com.zoho.support.articles.view

import com.zoho.desk.data.network.common.AppError
import com.zoho.support.R
import com.zoho.support.util.ToastHelper
import com.zoho.support.util.ViewUtils

internal fun ArticleFeedbackActivity.errorToast(error: Throwable, message: Int) {
    when {
        error == AppError.Unauthorized -> {
            ToastHelper.instance.showErrorToast(R.string.common_unauthorised)
        }
        error == AppError.NetworkUnavailable -> {
            ToastHelper.instance.showErrorToast(R.string.common_no_network_connection)
        }
        // No toast here: the filter's recordId is turned into a string and handed to
        // ViewUtils.handleForbiddenAccess.
        error == AppError.ForbiddenMobileAccess -> {
            val deptID = this.filter.recordId
            ViewUtils.handleForbiddenAccess(deptID.toString())
        }
        else -> {
            ToastHelper.instance.showErrorToast(message)
        }
    }
}
