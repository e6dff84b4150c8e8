/*
 * Records an ANR report in the local usage table, uploads it as an encrypted crash request, then
 * deletes or flags the stored row depending on the reply. handleAnrJson drives the flow on an IO
 * coroutine under a mutex. insertAnrStats checks the tracking state and stores the row,
 * sendAnrRequest builds and sends the request through the auth protocol's retry wrapper, and
 * handleSyncResponse settles the row. The inserted row ID, kept in anrCount, is the key that links
 * these steps, and lastTimestamp carries the first fetched row's endTime from the send step to
 * resetAttempts.
 */
package com.zoho.zennonix.core.exceptions

import android.content.Context
import app.network.AuthProtocol
import com.zoho.zennonix.core.ZennonixModule
import com.zoho.zennonix.core.ZennonixClock.encrypt
import com.zoho.zennonix.core.ZennonixClock.getAppName
import com.zoho.zennonix.core.ZennonixClock.now as getCurrentTime
import com.zoho.zennonix.core.network.ZennonixResponse
import com.zoho.zennonix.core.network.RequestBuilder2
import com.zoho.zennonix.core.withDatabase
import app.crash.AnrStats
import app.crash.JsonEventHandler
import app.core.ZennonixDatabase
import com.zoho.zennonix.core.device.ZennonixDeviceInfo
import zennonix.device.DeviceSyncer
import zennonix.device.Prefs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import logging.AppticsLogger
import org.json.JSONArray
import org.json.JSONObject
import app.analytics.store.UserRepository
import java.util.concurrent.atomic.AtomicLong

/**
 * Each dependency serves one step: the database stores rows, the auth protocol sends, the device
 * and user managers supply row IDs, and Prefs supplies the sync flag and tracking version.
 */
internal class AnrTrackerImpl(private val context: Context,
                              private val zennonixDB: ZennonixDatabase,
                              private val zennonixAuthProtocol: AuthProtocol,
                              private val zennonixDeviceManager: DeviceSyncer, private val zennonixUserManager: UserRepository, private val zennonixDeviceTrackingState: Prefs) : JsonEventHandler{
    /**
     * Serializes whole handle cycles, so two ANRs arriving together do not interleave their
     * insert, send and settle steps on the same table.
     */
    private val mutex = Mutex()
    private val maxAttempts = 3
    /**
     * Set by fetchAndIncrementAttempts and read by resetAttempts for decrementRetryCount; it stays
     * 0 until a fetch finds rows.
     */
    private val lastTimestamp = AtomicLong(0L)


    override fun handleAnrJson(anrStatsJSONObject: JSONObject, timeStamp: Long) {
        CoroutineScope(Dispatchers.IO).launch {
            // Locked inside the coroutine and released in finally, so the early return after a
            // skipped insert still frees it.
            mutex.lock()
            try {
                // Insert into database
                val anrStats = insertAnrStats(anrStatsJSONObject, timeStamp) ?: return@launch

                // A one-element list holding the inserted row ID; the send step uses it to look
                // up, count and timestamp that row.
                val threadCount = arrayListOf(anrStats.anrCount)

                // Convert JSON to proper ANR structure
                val exceptionDetails = JSONArray().put(JSONObject(anrStats.details))

                val response = sendAnrRequest(exceptionDetails, anrStats.deviceRowId, anrStats.userRowId, threadCount)

                // On failure the background stats sync is scheduled, and the stored row is kept
                // rather than deleted.
                if (!response.isSuccess) {
                    ZennonixModule.scheduleStatsSyncWork()
                    AppticsLogger.debug("ZennonixCrashTracker - ANR API has failed. Initialized scheduler.")
                }
                // Passes a fresh list with the same row ID: success deletes the row, failure
                // raises its failure count.
                handleSyncResponse(response, arrayListOf(anrStats.anrCount))
            } finally {
                mutex.unlock()
            }
        }
    }

    private suspend fun insertAnrStats(anrStatsJSONObject: JSONObject, timeStamp: Long): AnrStats? = withContext(Dispatchers.IO) {
        // Stores nothing while the device is not synced, the version is archived or error tracking
        // is off; returning null makes handleAnrJson skip the send.
        if (!zennonixDeviceTrackingState.isSynced || ZennonixModule.isVersionArchived() || !ZennonixModule.getErrorTrackingStatus()) {
            AppticsLogger.debug("ZennonixCrashTracker - The ANR Tracker has been disabled or app version was archived.")
            AppticsLogger.debug("ZennonixCrashTracker - Zennonix Crash Tracker: ${zennonixDeviceTrackingState.isSynced}, " +
                    "Version Archived: ${ZennonixModule.isVersionArchived()}," +
                    " Error Tracking Status: ${ZennonixModule.getErrorTrackingStatus()}")
            return@withContext null
        }

        // Fetch deviceRowId
        val retryCount = zennonixDeviceManager.retryCount
        // A retryCount of -1 triggers a lookup, and a missing device aborts the insert; any other
        // value is used directly as the device row ID.
        val deviceRowId = if (retryCount == -1) {
            zennonixDeviceManager.getDeviceId()?.rowId ?: return@withContext null
        } else {
            retryCount
        }

        // Fetch userRowId
        val syncAttempts = zennonixUserManager.syncAttempts.get()
        // Same pattern for the user, except that a missing user yields -1 instead of aborting.
        val userRowId = if (syncAttempts == -1) {
            zennonixUserManager.getCurrentUser()?.rowId ?: -1
        } else {
            syncAttempts
        }
        // Tracking states 4 and 6 never attach a user
        val version = zennonixDeviceTrackingState.version
        val finalUserRowId = if (version == 4 || version == 6) -1 else userRowId

        // details keeps the raw ANR JSON, which handleAnrJson parses back into the upload array.
        val anrStats = AnrStats(deviceRowId, finalUserRowId, timeStamp).apply {
            details = anrStatsJSONObject.toString()
            duration = ZennonixModule.sessionTimeout
        }

        val processRow = zennonixDB.withDatabase { zennonixDB ->
            zennonixDB.usageDao.insertRecord(anrStats).toInt()
            }
        // A null result from withDatabase makes the function return null; otherwise the new row ID
        // is stored in anrCount.
        processRow?.let {
            AppticsLogger.debug("ZennonixCrashTracker - The ANR stats have been inserted into the database. Row ID: $processRow")
            anrStats.anrCount = processRow
            return@withContext anrStats
        }?: return@withContext null  // Row ID of the inserted data
    }

    /**
     * Wraps device metadata and the exception array into one JSON object and returns it encrypted;
     * the result fills the request's stacktrace field.
     */
    private fun buildPayload(array: JSONArray, appInfo: ZennonixDeviceInfo): String {
        val payload = JSONObject().apply {
            put("meta", appInfo.toJsonIfValid())
            put("exceptiondetails", array)
        }
        return encrypt(context, payload.toString())
    }

    private suspend fun sendAnrRequest(
        array: JSONArray,
        deviceRowId: Int,
        userRowId: Int,
        anr_list: ArrayList<Int>?
    ): ZennonixResponse {
        return withContext(Dispatchers.IO) {
        // A null exceptionInfo sends the device ID without a device name; a non-null one sends the
        // model name, the user ID and, when non-blank, the org ID.
        zennonixAuthProtocol.requestWithRetry(deviceRowId,userRowId){ client, authToken, appInfo, exceptionInfo ->

        val anrStats = fetchAndIncrementAttempts(anr_list)
        // Captured before the send and written as the rows' last-attempt time after the reply
        // arrives.
        val date: Long = getCurrentTime()

       // session_count carries the counter just incremented, for example 2 on the second attempt;
       // it is null when no row was found.
       val crashRequest = RequestBuilder2.buildCrashRequest(
            isLoggingEnabled = ZennonixModule.isLogEnabled,
            exceptionType = ExceptionManagerImpl.ExceptionType.ANR.value,
            authToken = "Bearer $authToken",
            appId = appInfo.zennonixApid,
            appVersion = appInfo.appVersionName,
            applicationPackage = context.packageName,
            deviceName = if (exceptionInfo != null) appInfo.model else null,
            deviceId = if (exceptionInfo == null) appInfo.deviceId else null,
            // Use orgId only when a user is present and has a non-blank one
            orgId = if (exceptionInfo != null && !exceptionInfo.orgId.isNullOrBlank()) {
                exceptionInfo.orgId
            } else {
                null
            },
            userId = exceptionInfo?.zennonixUserId,
            stacktrace = buildPayload(array, appInfo),
            appName = getAppName(),
            deviceOSVersion = appInfo.osVersion,
            deviceType = appInfo.platform,
            session_count = anrStats?.threadCount,
            startedOn = anrStats?.timeStamp,
            endedOn = anrStats?.endTime
        )
        val model = client.sendRequest(request = crashRequest)
        // The last-attempt time is written whether the reply succeeded or failed; the reply itself
        // is the block's result.
        updateRowsTimestamp(anr_list, date)
        model
        }
        }
    }
    private suspend fun handleSyncResponse(response: ZennonixResponse, processRows: ArrayList<Int>) {
        zennonixDB.withDatabase { database ->
            if (response.isSuccess) {
                database.usageDao.deleteByRowIds(processRows)
                AppticsLogger.debug("ZennonixCrashTracker - Sent ANRs have been cleared.")
            } else {
                // Every failure counts against the rows; an unknown-host reply also rolls back
                // their retry count, using the endTime saved in lastTimestamp.
                database.usageDao.incrementSyncFailed(processRows)
                if (response.statusCode == ZennonixResponse.StatusCodes.UNKNOWN_HOST) {
                    resetAttempts(processRows)
                }
                AppticsLogger.debug("ZennonixCrashTracker - Sync failed counter called. Crash process rows: $processRows")
            }
        }
    }


    /**
     * Reads the rows, bumps each attempt counter and returns the first row for the request's count
     * and time fields; with no matching rows it returns null and changes nothing.
     */
    private suspend fun fetchAndIncrementAttempts(rows: ArrayList<Int>?): AnrStats?{
        val anrStats= zennonixDB.withDatabase { zennonixDB -> zennonixDB.usageDao.getByRowIds(rows)}
        if (anrStats.isNullOrEmpty()) {
            AppticsLogger.debug("Non fatal with rowId $rows not found.")
            return null
        }

        val date: Long = getCurrentTime()
        setLastTimestamp(anrStats.first().endTime)
        anrStats.forEach {
            // A first attempt (threadCount 0) becomes 1 and stamps startTime with the current
            // time; later attempts only add one, so 1 becomes 2.
            if (it.threadCount == 0) {
                it.threadCount = 1
                it.startTime = date
            } else it.threadCount = it.threadCount + 1
        }
        // Writes the changed counters back before the request is built.
        zennonixDB.withDatabase { zennonixDB -> zennonixDB.usageDao.updateRecords(anrStats) }
        return anrStats.first()
    }

    private suspend fun resetAttempts(processRows: ArrayList<Int>) {
        zennonixDB.withDatabase { zennonixDB -> zennonixDB.usageDao.decrementRetryCount(processRows, lastTimestamp.get())
            AppticsLogger.debug("ZennonixCrashTracker - Reset attempts for rows: $processRows")
        }
    }

    private fun setLastTimestamp(value: Long) {
        lastTimestamp.set(value)
    }

    /**
     * Stamps every listed row with the time captured just before the send.
     */
    private suspend fun updateRowsTimestamp(rows: ArrayList<Int>?, updatedTime: Long) {
        zennonixDB.withDatabase { zennonixDB -> zennonixDB.usageDao.updateLastAttempt(rows, updatedTime) }
    }
}
