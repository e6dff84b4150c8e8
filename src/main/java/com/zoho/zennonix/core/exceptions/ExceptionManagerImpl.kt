/*
 * Records fatal and non-fatal exception reports as database rows and uploads them in batches
 * capped by the length of the serialized JSON. createCrashStats and applyRemoteConfig check the
 * tracking gates, resolve a device and user row id, and insert a row. syncNow and flushPending
 * each take their own mutex and run flushCrashes or flushNonFatals, which read rows per key, batch
 * them, rename fields with normalizeExceptionJson, send them through sendExceptionStats and hand
 * the response to database actions. Both flush paths share the SharedPreferences keys
 * "lastExceptionsSyncedTime" and "isExceptionSyncBlocked", so an upload of either kind delays the
 * other.
 */
package com.zoho.zennonix.core.exceptions

import android.content.Context
import android.content.SharedPreferences
import app.core.ZennonixDatabase
import com.zoho.zennonix.core.device.ZennonixDeviceInfo
import zennonix.device.DeviceSyncer
import zennonix.device.Prefs
import com.zoho.zennonix.core.ZennonixModule
import com.zoho.zennonix.core.ZennonixClock.encryptPayload as encodePayload
import com.zoho.zennonix.core.network.ZennonixResponse
import com.zoho.zennonix.core.ZennonixClock.now
import com.zoho.zennonix.core.withDb
import app.crash.CrashStats
import app.crash.CrashUploader
import app.crash.NonFatalStats
import app.crash.RetryInfo
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import app.network.AuthProtocol
import org.json.JSONArray
import org.json.JSONObject
import app.analytics.store.UserRepository
import logging.AppticsLogger as ZennonixLogger
import java.util.ArrayList
import java.util.Calendar
import java.util.concurrent.atomic.AtomicLong

/**
 * Implements CrashUploader over a database and a SharedPreferences instance. workerDispatcher runs
 * the coroutine launched by applyRemoteConfig and the bodies of syncNow and flushPending, and
 * defaults to Dispatchers.IO.
 */
internal class ExceptionManagerImpl(
    internal val context: Context,
    private val zennonixDB: ZennonixDatabase,
    internal val zennonixAuthProtocol: AuthProtocol,
    private val zennonixDeviceManager: DeviceSyncer,
    private val zennonixUserManager: UserRepository,
    private val zennonixDeviceTrackingState: Prefs,
    private val preferences: SharedPreferences,
    private var workerDispatcher: CoroutineDispatcher = Dispatchers.IO
) : CrashUploader {
    /**
     * Serializes the insert-then-rotate step in applyRemoteConfig, so two non-fatal reports never
     * interleave their insert and rotation.
     */
    private val stateMutex = Mutex()
    /**
     * Upper bound, in characters of the serialized JSON array, for one upload batch: 500 * 1000 =
     * 500,000.
     */
    private val maxBodyLength = 500 * 1000
    internal val maxSyncBatchSize = 3
    internal val maxRetryCount = 3

    /**
     * Holds the last-seen time of the first row handled by the mark-synced helpers and stays 0
     * until one runs; AtomicLong lets other threads read it without a lock.
     */
    private val crashLastSyncedTime = AtomicLong(0)
    private val nonFatalLastSyncedTime = AtomicLong(0)

    /**
     * There is one mutex per exception kind, so a crash flush and a non-fatal flush can overlap
     * but two flushes of the same kind cannot.
     */
    private val nonFatalSyncMutex = Mutex()
    private val crashSyncMutex = Mutex()

    /**
     * The raw JSON is stored first, before any gate, so the last crash info is kept even when
     * tracking is off. The result is null when the gates fail, no device row can be found, or the
     * insert yields no row id.
     */
    internal suspend fun createCrashStats(statJson: JSONObject, isForced: Boolean): CrashStats? = withContext(Dispatchers.IO) {
        storeLastCrashInfo(statJson.toString())

        // Forcing only bypasses the enabled flag; an archived version or a false error-tracking
        // status still blocks the report.
        if ((zennonixDeviceTrackingState.isEnabled() || isForced) && !ZennonixModule.isVersionArchived() && ZennonixModule.getErrorTrackingStatus()) {
            setUploading(true)
            // A value of -1 from getRetryCount means no cached device row id. The code then calls
            // getDeviceId, and if that is null it calls reset() once and tries again; a second
            // null makes the whole call return null.
            var tempDeviceId = zennonixDeviceManager.getRetryCount()
            if (tempDeviceId == -1) {
                val deviceId = zennonixDeviceManager.getDeviceId() ?: zennonixDeviceManager.run { reset(); getDeviceId() ?: return@withContext null }
                tempDeviceId = deviceId.rowId
            }
            // The user id follows the same -1 convention and falls back to the current user's
            // rowId, or -1 when there is no user.
            var tempUserId = zennonixUserManager.getSyncAttempts().get()
            if (tempUserId == -1) {
                tempUserId = zennonixUserManager.getCurrentUser()?.rowId ?: -1
            }
            val zennonixVersion = zennonixDeviceTrackingState.getVersion()
            // These tracking states drop the user id.
            if (zennonixVersion == 4 || zennonixVersion == 6) {
                tempUserId = -1
            }
            // A forced report always carries user id -1, whatever the lookup found.
            if (isForced) {
                tempUserId = -1
            }
            val crashStats = CrashStats(tempDeviceId, tempUserId)

            crashStats.details = statJson.toString()
            crashStats.lastCrashTime = ZennonixModule.sessionTimeout
            ZennonixLogger.log("ZennonixCrashTracker - CrashStats: " + crashStats.details)
            // The query result is cast to Int?, and a non-null value is taken as the new row id
            // and copied onto the returned stats.
            val rowId = withDb(zennonixDB, RowCountQuery(crashStats)) as Int?
            if (rowId != null) {
                ZennonixLogger.log("ZennonixCrashTracker - The crash stats have been inserted into the database. Row ID: $rowId")
                crashStats.rowId = rowId
                return@withContext crashStats
            }
        } else {
            ZennonixLogger.log("ZennonixCrashTracker - The Crash Tracker has been disabled or app version was archived.")
            ZennonixLogger.log("ZennonixCrashTracker - Zennonix Crash Tracker: ${zennonixDeviceTrackingState.isEnabled()}, Version Archived: ${ZennonixModule.isVersionArchived()}, Error Tracking Status: ${ZennonixModule.getErrorTrackingStatus()}")
            // On the gated-off path "isLastCrashTracked" is set to false, which is the value
            // isEnabled later returns.
            preferences.edit().putBoolean("isLastCrashTracked", false).apply()
        }
        null
    }

    /**
     * encodePayload is ZennonixClock.encryptPayload under an import alias; it receives the context
     * and the plain JSON string built below.
     */
    internal fun buildCrashPayload(statsArray: JSONArray, deviceInfo: ZennonixDeviceInfo): String {
        return encodePayload(context, buildPayloadJson(statsArray, deviceInfo))
    }

    /**
     * Produces {"meta": <device info>, "exceptiondetails": [...]}, where meta comes from
     * deviceInfo.toJsonIfValid().
     */
    private fun buildPayloadJson(statsArray: JSONArray, deviceInfo: ZennonixDeviceInfo): String {
        val payload = JSONObject()
        payload.put("meta", deviceInfo.toJsonIfValid())
        payload.put("exceptiondetails", statsArray)
        return payload.toString()
    }

    internal fun getCrashLastSyncedTime(): Long {
        return crashLastSyncedTime.get()
    }

    private fun getNonFatalLastSyncedTime(): Long {
        return nonFatalLastSyncedTime.get()
    }

    /**
     * The RetryInfo is built from the first row the helper returns. If no row matches, this gives
     * a RetryInfo with all three fields null, not a null result; only ANR yields null.
     */
    internal suspend fun getCrashStatsResult(exceptionType: ExceptionType, rowIds: ArrayList<Int>): RetryInfo? {
        return when (exceptionType) {
            ExceptionType.CRASH -> {
                val row = getCrashRowAndMarkSynced(rowIds)
                RetryInfo(row?.signalCount, row?.firstCrashTime, row?.lastSeenTime)
            }

            ExceptionType.NONFATAL -> {
                val row = getNonFatalRowAndMarkSynced(rowIds)
                RetryInfo(row?.threadCount, row?.startTime, row?.endTime)
            }

            else -> null
        }
    }

    /**
     * Entries that already have "errortype" pass through untouched, and all others are rewritten
     * in place. Example: {"crash":"x","happendat":123} becomes
     * {"message":"x","listofhappenedtime":123,"errortype":"native","happenedcount":1,"happenedat":123}.
     */
    private fun normalizeExceptionJson(jsonArray: JSONArray): JSONArray {
        val result = JSONArray()
        (0 until jsonArray.length()).forEach { index ->
            if (jsonArray.optJSONObject(index).has("errortype")) {
                result.put(jsonArray.optJSONObject(index))
            } else {
                val exceptionData = jsonArray.getJSONObject(index)
                // React Native entries get their message key renamed, the type "reactnative", and
                // "numberofoccurance" dropped.
                if (exceptionData.has("reactnativemessage")) {
                    renameJsonKey(exceptionData, "reactnativemessage", "message")
                    exceptionData.put("errortype", "reactnative")
                    exceptionData.remove("numberofoccurance")
                } else {
                    // Only one of "crash" or "nonfatal" is expected; renameJsonKey skips whichever
                    // is absent.
                    renameJsonKey(exceptionData, "crash", "message")
                    renameJsonKey(exceptionData, "nonfatal", "message")
                    exceptionData.remove("networkbandwidth")
                    // This is copied before "happendat" is renamed below, so both keys end up with
                    // the same value. JSONObject.get throws JSONException when "happendat" is
                    // missing.
                    exceptionData.put("listofhappenedtime", exceptionData.get("happendat"))
                    exceptionData.put("errortype", "native")
                    renameJsonKey(exceptionData, "batteryin", "batterystatus")
                }
                // Every rewritten entry is counted once, whatever count it carried before.
                exceptionData.put("happenedcount", 1)
                renameJsonKey(exceptionData, "happendat", "happenedat")
                result.put(exceptionData)
            }
        }
        return result
    }


    /**
     * Nothing happens when oldKey is absent, because opt returns null. An existing newKey is
     * overwritten.
     */
    private fun renameJsonKey(jsonObject: JSONObject, oldKey: String, newKey: String) {
        val value = jsonObject.opt(oldKey)
        if (value != null) {
            jsonObject.remove(oldKey)
            jsonObject.put(newKey, value)
        }
    }

    /**
     * Passes the row ids and this manager to ResetAttemptsByTimeAction; flushCrashes calls it on
     * the throttling path.
     */
    internal suspend fun deleteSyncedCrashes(rowIds: ArrayList<Int>) {
        withDb(zennonixDB, ResetAttemptsByTimeAction(rowIds, this))
    }

    /**
     * Non-fatal counterpart of deleteSyncedCrashes, running ResetAttemptsAction.
     */
    internal suspend fun deleteSyncedNonFatals(nonFatalResIds: ArrayList<Int>) {
        withDb(zennonixDB, ResetAttemptsAction(nonFatalResIds, this))
    }


    /**
     * Runs TrimOldCrashesAction with the session start time. applyRemoteConfig calls it after each
     * insert while holding stateMutex.
     */
    private suspend fun rotateNonFatals(sessionStartTime: Long): Any? {
        ZennonixLogger.log("ZennonixCrashTracker - Rotate non fatals.")
        return withContext(Dispatchers.IO) {
            withDb(zennonixDB, TrimOldCrashesAction(sessionStartTime, this@ExceptionManagerImpl))
        }
    }

    /**
     * Runs SendExceptionsWithAuthLambda as the block of withContext on IO. The flush paths never
     * pass shouldVerify, so it stays false for them.
     */
    internal suspend fun sendExceptionStats(
        errorType: ExceptionType, rowIds: ArrayList<Int>,
        deviceRowId: Int, signalCount: Int, statsArray: JSONArray, shouldVerify: Boolean = false
    ): ZennonixResponse {
        return withContext<ZennonixResponse>(
            Dispatchers.IO,
            SendExceptionsWithAuthLambda(shouldVerify, this, deviceRowId, signalCount, errorType, rowIds, statsArray)
        )
    }

    /**
     * Writes the same "isLastCrashTracked" key that isEnabled reads and that createCrashStats
     * clears when gated off.
     */
    override fun setUploading(isSyncing: Boolean) {
        preferences.edit().putBoolean("isLastCrashTracked", isSyncing).apply()
    }

    /**
     * Each call overwrites the previous value; getSessionId returns what is stored here.
     */
    fun storeLastCrashInfo(crashDetails: String) {
        ZennonixLogger.log("ZennonixCrashTracker - Last crash has been stored.")
        preferences.edit().putString("lastCrashInfo", crashDetails.toString()).apply()
    }

    /**
     * Returns the string last written by storeLastCrashInfo, or null if nothing has been stored.
     */
    override fun getSessionId(): String? {
        return preferences.getString("lastCrashInfo", null)
    }

    /**
     * Returns true only when CrashRowsQuery yields an Int greater than 0; both a null result and 0
     * give false.
     */
    override suspend fun fetchRemoteConfig(): Boolean {
        val rowCount = withDb(zennonixDB, CrashRowsQuery())
        if (rowCount != null && (rowCount as Int) > 0) {
            return true
        }
        return false
    }

    /**
     * Returns at once when sessionTimeout is 0. Otherwise the work runs in a new CoroutineScope,
     * so the caller does not wait for the insert.
     */
    override fun applyRemoteConfig(statJson: JSONObject) {
        val sessionTimeoutValue = ZennonixModule.sessionTimeout
        if (sessionTimeoutValue == 0L) {
            ZennonixLogger.log("ZennonixCrashTracker - Session start time is 0, cannot add non-fatal stats.")
            return
        }

        if (zennonixDeviceTrackingState.isEnabled() && !ZennonixModule.isVersionArchived() && ZennonixModule.getErrorTrackingStatus()) {
            CoroutineScope(workerDispatcher).launch {
                // loadAllUsers returning false stops the report before any database work.
                if (!zennonixUserManager.loadAllUsers()) {
                    ZennonixLogger.log("Nonfatal tracking for the current customer ID is turned off in the Zennonix Console.")
                    return@launch
                }
                stateMutex.withLock {
                    // Unlike createCrashStats, there is no reset-and-retry here: a null device
                    // abandons the report. A -1 user id is also kept as is and not looked up.
                    var tempDeviceId = zennonixDeviceManager.getRetryCount()
                    if (tempDeviceId == -1) {
                        val deviceId = zennonixDeviceManager.getDeviceId()
                        if (deviceId == null) {
                            ZennonixLogger.log("ZennonixCrashTracker - Device Info is null.")
                            return@withLock
                        }
                        tempDeviceId = deviceId.rowId
                    }
                    var tempUserId = zennonixUserManager.getSyncAttempts().get()
                    val version = zennonixDeviceTrackingState.getVersion()
                    // These tracking states drop the user id.
                    if (version == 4 || version == 6) {
                        tempUserId = -1
                    }
                    val nonFatalStats =
                        NonFatalStats(tempDeviceId, tempUserId, sessionTimeoutValue)

                    nonFatalStats.details = statJson.toString()
                    nonFatalStats.duration = sessionTimeoutValue
                    ZennonixLogger.log("ZennonixCrashTracker - Non Fatal Stats: " + nonFatalStats.details)

                    withDb(zennonixDB, InsertNonFatalStats(nonFatalStats))
                    rotateNonFatals(sessionTimeoutValue)
                }
            }
        } else {
            ZennonixLogger.log("ZennonixCrashTracker - The Crash Tracker has been disabled, the app version has been archived, or the Crash Tracker module was not added.")
            ZennonixLogger.log("ZennonixCrashTracker - Zennonix Crash Tracker: ${zennonixDeviceTrackingState.isEnabled()}, Version Archived: ${ZennonixModule.isVersionArchived()}, Error Tracking Status: ${ZennonixModule.getErrorTrackingStatus()}")
        }
    }

    /**
     * Runs CrashSyncAction on IO only when loadAllUsers returns true; otherwise the report is only
     * logged.
     */
    override suspend fun saveReport(
        statJson: JSONObject,
        isCrash: Boolean,
        isForced: Boolean,
        shouldVerify: Boolean
    ) {
        if (zennonixUserManager.loadAllUsers()) {
            withContext(
                Dispatchers.IO,
                CrashSyncAction(this, statJson, isCrash, isForced, shouldVerify)
            )
        } else {
            ZennonixLogger.log("Crash tracking for the current customer ID is turned off in the Zennonix Console.")
        }
    }

    /**
     * The isLocked check makes a second caller return instead of queueing. Two callers that both
     * pass the check still serialize in withLock.
     */
    override suspend fun flushPending() {
        withContext(workerDispatcher) {
            if (!ZennonixModule.getErrorTrackingStatus()) {
                ZennonixLogger.log("ZennonixCrashTracker - The pricing tag is: ${ZennonixModule.getErrorTrackingStatus()}.")
                return@withContext
            }
            if (nonFatalSyncMutex.isLocked) {
                ZennonixLogger.log("ZennonixCrashTracker - The non fatal sync mutex was locked.")
                return@withContext
            }
            nonFatalSyncMutex.withLock {
                flushNonFatals()
            }
        }
    }

    /**
     * Crash counterpart of flushPending, guarded by crashSyncMutex.
     */
    override suspend fun syncNow() {
        withContext(workerDispatcher) {
            if (!ZennonixModule.getErrorTrackingStatus()) {
                ZennonixLogger.log("ZennonixCrashTracker - The pricing tag is: ${ZennonixModule.getErrorTrackingStatus()}.")
                return@withContext
            }

            if (crashSyncMutex.isLocked) {
                ZennonixLogger.log("ZennonixCrashTracker - The crash sync mutex was locked.")
                return@withContext
            }

            crashSyncMutex.withLock {
                flushCrashes()
            }
        }
    }


    /**
     * Reads "isLastCrashTracked", which is false until something writes it.
     */
    override fun isEnabled(): Boolean {
        return preferences.getBoolean("isLastCrashTracked", false)
    }


    /**
     * Batches are built per key returned by GetAllCrashesLambda, and the loop stops early on a
     * throttling response.
     */
    private suspend fun flushCrashes() {
        val crashKeys = withDb(zennonixDB, GetAllCrashesLambda())
        val currentTime = now()
        val lastExceptionsSyncedTime = preferences.getLong("lastExceptionsSyncedTime", 0)
        // Times are compared as an absolute difference in milliseconds. Example: last sync at
        // 100,000 and now at 110,000 gives 10,000, which falls in 1..15,000, so the flush is
        // skipped. A difference of 0 passes.
        val difference = kotlin.math.abs(lastExceptionsSyncedTime - currentTime)
        if (1L <= difference && difference < 15001L) {
            ZennonixLogger.log("Crashes cannot be flushed within 15seconds interval.")
            return
        }
        val isSyncBlocked = preferences.getBoolean("isExceptionSyncBlocked", false)
        // After a throttling response, flushes are refused until 60,000 ms have passed since the
        // stored sync time.
        if (isSyncBlocked && difference < 60000) {
            ZennonixLogger.log("Crashes cannot be synced at this moment, Throttling Error")
            return
        }
        // When keys exist, rows older than seven days are pruned. The key list was read before
        // this, so a key can come back with no rows, which the empty-array branch handles.
        if (!crashKeys.isNullOrEmpty()) {
            val calendar = Calendar.getInstance()
            calendar.add(Calendar.DAY_OF_MONTH, -7)
            withDb(zennonixDB, RemoveOldCrashesLambda(this, calendar))
        }

        if (crashKeys == null) {
            return
        }

        for (key in crashKeys) {
            var bodyLengthAccum = 0
            val statsArray = JSONArray()
            val rowIds = ArrayList<Int>()

            var statsRow = withDb(zennonixDB, LoadCrashRecordsLambda(key))

            // bodyLengthAccum is recomputed from the whole serialized array, brackets and commas
            // included. Example: a 300,000-character row gives about 300,002; a following
            // 250,000-character row would make 550,002, so the loop breaks without it. A single
            // row over 500,000 ends the loop with an empty array.
            while (statsRow != null && bodyLengthAccum < maxBodyLength) {
                val entryLength = statsRow.details.length
                if (entryLength + bodyLengthAccum > maxBodyLength) {
                    ZennonixLogger.log("ZennonixCrashTracker - The crash body length has exceeded ${bodyLengthAccum + statsRow.details.length}.")
                    break
                }
                statsArray.put(JSONObject(statsRow.details))
                rowIds.add(statsRow.rowId)
                bodyLengthAccum = statsArray.toString().length
                // The next row for this key comes from UpdateCrashRecordLambda, given the current
                // row and the key.
                statsRow = withDb(zennonixDB, UpdateCrashRecordLambda(statsRow, key))
            }

            if (statsArray.length() > 0) {
                val normalizedPayload = normalizeExceptionJson(statsArray)
                val response = sendExceptionStats(
                    ExceptionType.CRASH,
                    rowIds,
                    key.deviceRowId,
                    key.userRowId,
                    normalizedPayload
                )
                // An unknown-host result leaves the sync time unchanged, so no 15-second wait
                // follows an offline attempt.
                if (response.statusCode != ZennonixResponse.StatusCodes.UNKNOWN_HOST) {
                    val syncedNow = now()
                    preferences.edit().putLong("lastExceptionsSyncedTime", syncedNow).apply()
                }

                // Throttling sets the block flag, passes this batch's rows to deleteSyncedCrashes,
                // and skips all remaining keys.
                if (response.statusCode == ZennonixResponse.StatusCodes.URL_THROTTLING_ERROR) {
                    preferences.edit().putBoolean("isExceptionSyncBlocked", true).apply()
                    deleteSyncedCrashes(rowIds)
                    return
                }

                // Any other response clears the block flag before the rows are handed to the
                // response action.
                preferences.edit().putBoolean("isExceptionSyncBlocked", false).apply()
                handleCrashSyncResponse(response, rowIds)
            } else {
                ZennonixLogger.log("ZennonixCrashTracker - Crash Stats Array is Empty.")
            }
        }
    }

    /**
     * Mirrors flushCrashes, except that the timing checks run before the keys are read and skips
     * are not logged.
     */
    private suspend fun flushNonFatals() {
        val currentTime = now()
        val lastExceptionsSyncedTime = preferences.getLong("lastExceptionsSyncedTime", 0)
        val difference = kotlin.math.abs(lastExceptionsSyncedTime - currentTime)
        if (1L <= difference && difference < 15001L) {
            return
        }
        val isSyncBlocked = preferences.getBoolean("isExceptionSyncBlocked", false)
        if (isSyncBlocked && difference < 60000) {
            return
        }

        val nonFatalKeys = withDb(zennonixDB, GetAllNonFatalsLambda())

        if (!nonFatalKeys.isNullOrEmpty()) {
            val calendar = Calendar.getInstance()
            calendar.add(Calendar.DAY_OF_MONTH, -7)
            withDb(zennonixDB, RemoveOldNonFatalsLambda(this, calendar))
        }

        if (nonFatalKeys == null) {
            return
        }

        for (key in nonFatalKeys) {
            var bodyLengthAccum = 0
            val statsArray = JSONArray()
            val rowIds = ArrayList<Int>()

            var record = withDb(zennonixDB, LoadNonFatalRecordsLambda(key))

            while (record != null && bodyLengthAccum < maxBodyLength) {
                val entryLength = record.details.length
                if (entryLength + bodyLengthAccum > maxBodyLength) {
                    ZennonixLogger.log("ZennonixCrashTracker - The crash body length has exceeded ${bodyLengthAccum + record.details.length}.")
                    break
                }
                statsArray.put(JSONObject(record.details))
                rowIds.add(record.rowId)
                bodyLengthAccum = statsArray.toString().length
                record = withDb(zennonixDB, UpdateNonFatalRecordLambda(record, key))
            }

            if (statsArray.length() > 0) {
                val normalizedPayload = normalizeExceptionJson(statsArray)
                val response = sendExceptionStats(
                    ExceptionType.NONFATAL,
                    rowIds,
                    key.deviceRowId,
                    key.userRowId,
                    normalizedPayload
                )
                if (response.statusCode != ZennonixResponse.StatusCodes.UNKNOWN_HOST) {
                    val syncedNow = now()
                    preferences.edit().putLong("lastExceptionsSyncedTime", syncedNow).apply()
                }

                if (response.statusCode == ZennonixResponse.StatusCodes.URL_THROTTLING_ERROR) {
                    preferences.edit().putBoolean("isExceptionSyncBlocked", true).apply()
                    deleteSyncedNonFatals(rowIds)
                    return
                }

                preferences.edit().putBoolean("isExceptionSyncBlocked", false).apply()
                handleNonFatalSyncResponse(response, rowIds)
            } else {
                ZennonixLogger.log("ZennonixCrashTracker - Non fatal Stats Array is Empty.")
            }
        }
    }

    /**
     * Loads the crash stats for the given rows, bumps their counters and writes them back.
     *
     * @param rowIds Row ids of the crash stat entries to update.
     * @return The first updated crash stats entry, or null if none was found.
     */
    private suspend fun getCrashRowAndMarkSynced(rowIds: ArrayList<Int>): CrashStats? {
        // crashLastSyncedTime takes the first row's lastSeenTime before any counter changes. A
        // signalCount of 0 becomes 1 and sets firstCrashTime to now; other counts are incremented,
        // so counts [0, 2] become [1, 3].
        val crashStatsList = withDb(zennonixDB, LoadCrashRowsByIds(rowIds))
        if (crashStatsList.isNullOrEmpty()) {
            ZennonixLogger.log("Engagement with rowId $rowIds not found.")
            return null
        }
        val now = now()
        setCrashLastSyncedTime(crashStatsList.first().lastSeenTime)
        crashStatsList.forEach { stats ->
            if (stats.signalCount == 0) {
                stats.signalCount = 1
                stats.firstCrashTime = now
            } else {
                stats.signalCount = stats.signalCount + 1
            }
        }
        withDb(zennonixDB) { it.updateExceptionRecords(crashStatsList) }
        return crashStatsList.first()
    }


    /**
     * Non-fatal counterpart: it records the first row's endTime, bumps threadCount (setting
     * startTime on the first bump) and writes the rows back through InsertNonFatalRows.
     */
    private suspend fun getNonFatalRowAndMarkSynced(nonFatalIds: ArrayList<Int>): NonFatalStats? {
        val nonFatalData = withDb(zennonixDB, NonFatalRowsQuery(nonFatalIds))
        if (nonFatalData.isNullOrEmpty()) {
            ZennonixLogger.log("Non fatal with rowId $nonFatalIds not found.")
            return null
        }
        val now = now()
        setNonFatalLastSyncedTime(nonFatalData.first().endTime)
        nonFatalData.forEach {
            if (it.threadCount == 0) {
                it.threadCount = 1
                it.startTime = now
            } else {
                it.threadCount++
            }
        }
        withDb(zennonixDB, InsertNonFatalRows(nonFatalData))
        return nonFatalData.first()
    }

    /**
     * Hands the response, the row ids and this manager to SyncCrashesSuspend.
     */
    internal suspend fun handleCrashSyncResponse(response: ZennonixResponse, rowIds: ArrayList<Int>) {
        withDb(zennonixDB, SyncCrashesSuspend(response, rowIds, this))
    }

    /**
     * Non-fatal counterpart, running SyncNonFatalSuspend.
     */
    private suspend fun handleNonFatalSyncResponse(response: ZennonixResponse, rowIds: ArrayList<Int>) {
        withDb(zennonixDB, SyncNonFatalSuspend(response, rowIds, this))
    }

    private fun setCrashLastSyncedTime(value: Long) {
        crashLastSyncedTime.set(value)
    }

    private fun setNonFatalLastSyncedTime(value: Long) {
        nonFatalLastSyncedTime.set(value)
    }

    /**
     * Writes the given time for the row ids through UpdateLastAttemptTime, picking the record kind
     * by type.
     */
    internal suspend fun updateSyncedStats(rowIds: ArrayList<Int>, time: Long, type: ExceptionType) {
        withDb(zennonixDB, UpdateLastAttemptTime(type, rowIds, time))
    }

    /**
     * Each constant carries a string value: "fatal", "nonfatal" or "anr". getCrashStatsResult has
     * no ANR branch, so ANR gives null there.
     */
    enum class ExceptionType(val value: String) {
        CRASH("fatal"), NONFATAL("nonfatal"), ANR("anr")
    }
}
