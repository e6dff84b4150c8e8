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
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // A null record means nothing was stored, so nothing is sent.
        val record = with(impl) {
            insertCrashRecord(crashJson = crashJson, isNonFatal = isNonFatal)
        } ?: return

        when {
            // Only timed syncs and non-attempt syncs send now; an untimed attempt sync leaves the
            // record stored for a later pass.
            isTimedSync || !isAttemptSync -> {
                AppticsLogger.log(
                    "ZennonixCrashTracker - Enter Attempt Sync or Timed Sync"
                )
                // The record's signalCount is the single id used for both sending and response
                // handling.
                val attemptIds = arrayListOf(record.signalCount)
                val payloadListArray = JSONArray().apply { put(JSONObject(record.details)) }

                val response = with(impl) {
                    sendCrashes(
                        type = ExceptionManagerImpl.ExceptionType.CRASH,
                        attemptIds = attemptIds,
                        deviceRowId = record.deviceRowId,
                        userRowId = record.userRowId,
                        crashArray = payloadListArray,
                        shouldManageAttempts = isAttemptSync
                    )
                }
                impl.handleCrashResponse(response, attemptIds)
            }
        }
    }
}
