/*
 * Runs in a coroutine after an add and, only while the fragment is still attached, hands the
 * failed result's error to its handle routine.
 */
package com.zoho.support.customers.view.detail

import kotlinx.coroutines.CoroutineScope
import result.Result

internal class RefreshAfterAddLambda(
    private val fragment: CustomerDetailsFragment,
    private val result: Result<*>
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        with(fragment) {
            if (isAdded) {
                (result as Result.Failure).error.handle()
            }
        }
    }
}
