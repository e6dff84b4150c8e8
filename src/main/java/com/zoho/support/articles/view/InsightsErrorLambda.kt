/*
 * Shows feedback for a failed insights request. Known AppError cases get a fixed toast or the
 * forbidden-access view, and any other error shows the toast text passed in as messageRes.
 */
package com.zoho.support.articles.view

import com.zoho.desk.data.network.common.AppError
import com.zoho.support.R
import com.zoho.support.util.ToastHelper
import com.zoho.support.util.ViewUtils
import kotlinx.coroutines.CoroutineScope

class InsightsErrorLambda(
    private val error: Throwable,
    private val activity: InsightsActivity,
    private val messageRes: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The error is compared by equality against each AppError value in turn, and any other
        // throwable reaches the final branch.
        if (error == AppError.Unauthorized) {
             ToastHelper.instance.showToast(R.string.common_unauthorised)
        } else if (error == AppError.NetworkUnavailable) {
             ToastHelper.instance.showToast(R.string.common_no_network_connection)
        } else if (error == AppError.ForbiddenMobileAccess) {
             val recordId = activity.filter.recordId.toString()
             ViewUtils.showForbiddenMobileAccess(recordId)
        } else {
             ToastHelper.instance.showToast(messageRes)
        }
    }
}
