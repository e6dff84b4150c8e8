/*
 * Holds a request key and result bundle and, when invoked inside a coroutine scope, hands them to
 * the search binder's navigation handler.
 */
package com.zoho.desk.asap.common.databinders

import android.os.Bundle
import kotlinx.coroutines.CoroutineScope

internal class SetResultSuspendLambda(
    private val navigationBinder: GlobalSearchBinder2,
    private val requestKey: String,
    private val resultBundle: Bundle
) {
    suspend fun CoroutineScope.invoke(): Unit? {
        // Returns null without sending anything when the navigation handler is null.
        return navigationBinder.navHandler?.setResult(requestKey, resultBundle)
    }
}
