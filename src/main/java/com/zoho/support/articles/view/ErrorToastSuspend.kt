/*
 * Maps an error from the article screen to user feedback. Three AppError cases get fixed toasts or
 * forbidden-access handling, and any other error toasts the caller's message id.
 */
package com.zoho.support.articles.view

import com.zoho.desk.data.network.common.AppError
import com.zoho.support.R
import com.zoho.support.util.AppUtils
import com.zoho.support.util.ToastHelper

@Suppress("FunctionName")
fun ErrorToastSuspend(error: Throwable, activity: ArticleDetailActivity, errorMessageId: Int) {
    when (error) {
        AppError.Unauthorized -> ToastHelper.showToast(R.string.common_unauthorised)
        AppError.NetworkUnavailable -> ToastHelper.showToast(R.string.common_no_network_connection)
        // Forbidden access is passed to AppUtils with the filter's orgId as a string, and no toast
        // is shown here.
        AppError.ForbiddenMobileAccess -> AppUtils.handleForbiddenAccess(activity.filter.orgId.toString())
        else -> if (errorMessageId == R.string.error_while_loading_loading_articles) {
            ToastHelper.showToastText(
                activity.getString(
                    R.string.error_while_loading_loading_articles,
                    activity.viewModel.categoryImageUrl,
                )
            )
        } else {
            ToastHelper.showToast(errorMessageId)
        }
    }
}
