/*
 * Hides the given NoDataLayout by setting its visibility to GONE when run as a suspending
 * callback.
 */
package com.zoho.support.articles.view

import com.zoho.support.component.NoDataLayout
import kotlinx.coroutines.CoroutineScope

class InsightsNoDataLambda(
    private val layout: NoDataLayout
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val handler = layout
        handler.visibility = android.view.View.GONE
    }
}
