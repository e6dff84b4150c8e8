/*
 * Creates a crash stats record from the crash JSON and, for a timed sync or a non-attempt sync,
 * sends that one record as a single-item batch and passes the server response to the impl's crash
 * response handler. It runs as a suspend function that takes a CoroutineScope.
 */
package com.zoho.zennonix.core.exceptions

import kotlinx.coroutines.CoroutineScope
import logging.AppticsLogger
import org.json.JSONArray
import org.json.JSONObject

internal class CrashSyncAction(
    private val impl: ExceptionManagerImpl,
    private val crashJson: JSONObject,
    private val isNonFatal: Boolean,
    private val isTimedSync: Boolean,
    private val isAttemptSync: Boolean
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        val record = with(impl) {
            // If createCrashStats returns null, invoke returns here and nothing is sent.
            createCrashStats(crashJson, isNonFatal)
        } ?: return

        when {
            // With isTimedSync false and isAttemptSync true, no branch matches, so the record is
            // created but not sent by this action.
            isTimedSync || !isAttemptSync -> {
                AppticsLogger.log(
                    "ZennonixCrashTracker - Enter Attempt Sync or Timed Sync"
                )
                // The record's rowId is the single id used for both sending and response
                // handling.
                val attemptIds = arrayListOf(record.rowId)
                val payloadListArray = JSONArray().apply { put(JSONObject(record.details)) }

                val response = with(impl) {
                    sendExceptionStats(
                        ExceptionManagerImpl.ExceptionType.CRASH,
                        attemptIds,
                        record.deviceRowId,
                        record.userRowId,
                        payloadListArray,
                        isAttemptSync
                    )
                }
                // The same attemptIds list that was sent is reused here, so the response is
                // applied to exactly the row that was sent.
                impl.handleCrashSyncResponse(response, attemptIds)
            }
        }
    }
}
