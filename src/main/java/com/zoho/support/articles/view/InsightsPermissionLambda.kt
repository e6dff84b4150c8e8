/*
 * Shows a permission-denied snackbar through the activity's snackbar state, but only when no
 * snackbar is currently displayed, so calls made while one is showing add nothing.
 */
package com.zoho.support.articles.view

import com.zoho.support.R
import kotlinx.coroutines.CoroutineScope

class InsightsPermissionLambda(
    private val activity: InsightsActivity
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (activity.snackbarState.currentSnackbarData == null) {
            val message = activity.getString(R.string.permission_denied_agent_overview)
            activity.snackbarState.showSnackbar(message)
        }
    }
}
