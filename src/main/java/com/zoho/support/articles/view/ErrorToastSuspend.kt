package com.zoho.support.articles.view

import com.zoho.desk.data.network.common.AppError
import com.zoho.support.R
import com.zoho.support.util.AppUtils
import com.zoho.support.util.ToastHelper

@Suppress("FunctionName")
fun ErrorToastSuspend(error: Throwable, activity: ArticleDetailActivity, errorMessageId: Int) {
    // Known AppError values always win; errorMessageId is only used for any other error.
    when (error) {
        AppError.Unauthorised -> ToastHelper.showToast(R.string.common_unauthorised)
        AppError.NoNetwork -> ToastHelper.showToast(R.string.common_no_network_connection)
        AppError.PortalError -> AppUtils.handlePortalError(activity.filter.portalId.toString())
        else -> if (errorMessageId == R.string.error_while_loading_loading_articles) {
            ToastHelper.showToastText(
                activity.getString(
                    R.string.error_while_loading_loading_articles,
                    activity.viewModel.moduleName,
                )
            )
        } else {
            ToastHelper.showToast(errorMessageId)
        }
    }
}
