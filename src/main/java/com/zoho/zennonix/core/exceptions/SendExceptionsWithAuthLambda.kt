/*
 * Picks one of two request methods on impl.zennonixAuthProtocol from the preFetched flag and
 * returns that call's response unchanged. Both branches pass the same batchSize and retryCount,
 * and an action built from the same impl, type, list and array. A debug line naming the chosen
 * method is logged before each call.
 */
package com.zoho.zennonix.core.exceptions

import com.zoho.zennonix.core.network.ZennonixResponse
import kotlinx.coroutines.CoroutineScope
import org.json.JSONArray
import logging.AppticsLogger as ZennonixLogger

// Sends the exceptions through the auth protocol, either with pre-fetched values or with a plain network request with auth, and returns its response.
internal class SendExceptionsWithAuthLambda(
    private val preFetched: Boolean,
    private val impl: ExceptionManagerImpl,
    private val batchSize: Int,
    private val retryCount: Int,
    private val type: ExceptionManagerImpl.ExceptionType,
    private val list: ArrayList<Int>,
    private val array: JSONArray,
) : suspend (CoroutineScope) -> ZennonixResponse {
    @Override public override suspend fun invoke(scope: CoroutineScope): ZennonixResponse {
        // When preFetched is true, requestWithDeviceInfo gets a SendCrashRequestDefaultAction;
        // when false, requestWithRetry gets a SendCrashRequestAction instead.
        return if (preFetched) {
            ZennonixLogger.d("ZennonixCrashTracker - Called \"requestWithDeviceInfo\" method.")
            impl.zennonixAuthProtocol.requestWithDeviceInfo(
                batchSize,
                retryCount,
                SendCrashRequestDefaultAction(
                    impl,
                    type,
                    list,
                    array,
                ),
            )
        } else {
            ZennonixLogger.d("ZennonixCrashTracker - Called \"requestWithRetry\" method.")
            // The log message is written before the request, so it appears even if the request
            // throws.
            impl.zennonixAuthProtocol.requestWithRetry(
                batchSize,
                retryCount,
                SendCrashRequestAction(
                    impl,
                    type,
                    list,
                    array,
                ),
            )
        }
    }
}
