/*
 * Keeps the server's push-notification registration in step with the device and uploads stored
 * notification statistics. The class registers itself as listener on the tracking-state Prefs. On
 * clearAll or onChanged it reads the PushStatus saved in SharedPreferences and calls syncStatus in
 * a background coroutine, which sends a push status request and marks the status clean only after
 * the server accepts it. clearAllSuspend purges old or often-failed stat rows, groups the rest by
 * device row and anonymity, and sends up to three groups through sendStats. sendStats then deletes
 * each sent row on success or raises its failure counter.
 */
package com.zoho.zennonix.pns

import android.content.Context
import android.content.SharedPreferences
import app.core.ZennonixDatabase
import zennonix.device.DeviceSyncer
import zennonix.device.Listener
import zennonix.device.Prefs
import com.zoho.zennonix.core.ZennonixClock
import com.zoho.zennonix.core.network.ZennonixResponse
import com.zoho.zennonix.core.network.RequestBuilder2
import com.zoho.zennonix.core.network.pushStatsRequest
import com.zoho.zennonix.core.network.pushStatusRequest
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
import logging.AppticsLogger as ZennonixLogger
import support.stats.PNStat
import support.stats.StatsTransactionHelper
import java.util.Calendar

/**
 * workerDispatcher defaults to Dispatchers.IO and is the context both sync paths switch to, so it
 * can be replaced where another dispatcher is needed.
 */
internal class NotificationServiceManager (private val context : Context, private val preferences: SharedPreferences, private val zennonixDBWrapper: ZennonixDatabase, private val zennonixDeviceManager: DeviceSyncer, private val zennonixDeviceTrackingState : Prefs, private val zennonixAuthProtocol: AuthProtocol, private var workerDispatcher: CoroutineDispatcher = Dispatchers.IO): StatsTransactionHelper, Listener {
    /**
     * Passed to deleteFailedAtLeast as its threshold, so it limits failed attempts per row rather
     * than the number of rows kept.
     */
    private val MAX_STORED_STATS = 3
    /**
     * Caps how many device/anonymity groups one clearAllSuspend run sends; with four groups, the
     * fourth raises sendCount to 4 and ends the run.
     */
    private val MAX_BATCHES = 3
    /**
     * Serializes syncStatus so two launches cannot interleave the dirty save, the request and the
     * clean save.
     */
    private val statusMutex = Mutex()
    /**
     * Guards the stats upload; clearAllSuspend also checks isLocked to skip a run instead of
     * queuing behind one.
     */
    private val statsMutex = Mutex()

    /**
     * Chooses which identifier a request carries: deviceId for WITH_ID, anonymousId for ANON.
     */
    internal enum class NFType{WITH_ID, ANON}
    /**
     * Persisted under the "nf_status" key; isDirty true means the server has not yet accepted this
     * token and type.
     */
    class PushStatus(
        val nfId : String,
        val type : NFType,
        val isDirty : Boolean
    ){
        /**
         * The JSON produced here is the stored format that parse reads back, so renaming a key
         * makes existing saved values unreadable.
         */
        override fun toString(): String {
            val json = JSONObject()
            json.put("type",type.name)
            json.put("isDirty", isDirty)
            json.put("nfId", nfId)

            return json.toString()
        }

        /**
         * All three fields must match; hashCode below mixes the same fields, keeping equal values
         * with equal hashes.
         */
        override fun equals(other: Any?): Boolean {
            return when{
                this === other -> true
                other !is PushStatus -> false
                nfId != other.nfId -> false
                type != other.type -> false
                isDirty != other.isDirty -> false
                else -> true
            }
        }

        override fun hashCode(): Int {
            return (((nfId.hashCode()
                    * 31 + type.hashCode())
                    * 31 + (if (isDirty) 1 else 0)))
        }

        companion object{
            /**
             * Returns null for null input and for any parse failure, such as malformed JSON, a
             * missing key or a type name that NFType.valueOf rejects.
             */
            fun parse( message : String?) : PushStatus?{
                message?: return null
                return try {
                    val json = JSONObject(message)
                    val nfID = json.getString("nfId")
                    val type = NFType.valueOf(json.getString("type"))
                    val isDirty = json.getBoolean("isDirty")

                    PushStatus(nfID, type, isDirty)
                }catch (e : Exception){
                    null
                }
            }
        }
    }

    init {
        zennonixDeviceTrackingState.setListener(this)
    }

    /**
     * Resends the stored token in a new coroutine that is not awaited; with nothing stored,
     * nothing happens.
     */
    override fun clearAll() {
        val status = loadStoredStatus()
        status?.let {
            CoroutineScope(Dispatchers.IO).launch {
                syncStatus(status.nfId)
            }
        }
    }

    /**
     * Same as clearAll: a tracking change may flip the type, so the stored token is resynced under
     * the new type.
     */
    override fun onChanged() {
        val status = loadStoredStatus()
        status?.let {
            CoroutineScope(Dispatchers.IO).launch {
                syncStatus(status.nfId)
            }
        }
    }

    private suspend fun syncStatus(token : String){
        withContext(workerDispatcher) {
            statusMutex.withLock {
                var status = loadStoredStatus()

                // Tracking enabled selects ANON, otherwise WITH_ID; a change here makes the stored
                // status mismatch and forces a resend.
                val type = if(zennonixDeviceTrackingState.isEnabled()) NFType.ANON else NFType.WITH_ID
                // The stored status stays dirty until the server has accepted it
                if(status==null || status.isDirty || status.nfId != token || status.type != type){
                    // Saved dirty before any network call, so an early return or failed request
                    // leaves it dirty and the next call retries.
                    status = PushStatus(token,type,true)
                    saveStoredStatus(status)

                    // Without a device id or network the method returns and the dirty status waits
                    // for a later trigger.
                    val deviceId =  zennonixDeviceManager.getDeviceId()?:return@withContext
                        if(!ZennonixClock.isNetworkAvailable(context)) return@withContext
                        val result = zennonixAuthProtocol.requestWithRetry(deviceId.rowId, -1) {networkClient, auth, device, _ ->
                            val payload = RequestBuilder2.pushStatusRequest(
                              "Bearer $auth",
                                device.zennonixAppVersionId,
                                device.zennonixAppReleaseVersionId,
                                token,
                                if(type == NFType.WITH_ID) device.deviceId else null,
                                if(type == NFType.ANON) device.anonymousId else null,
                                ZennonixClock.getSdkVersion(),
                                ZennonixClock.getAppVersion(),
                                device.zennonixFrameworkId,
                                device.zennonixPlatformId
                            )
                            networkClient.execute(request = payload)
                        }
                    // Only a successful response clears the dirty flag; a failure keeps it dirty
                    // for the next call.
                    if(result.isSuccess) {
                        status = PushStatus(token,type,false)
                        saveStoredStatus(status)
                    }
                }
            }
        }
    }

    private fun loadStoredStatus() = PushStatus.parse(preferences.getString("nf_status",null))

    /**
     * A null status is ignored; apply writes to disk asynchronously.
     */
    private fun saveStoredStatus(status: PushStatus?){
        status?.let{
            preferences.edit().putString("nf_status", it.toString()).apply()
        }
    }

    /**
     * Returns early if a previous run still holds statsMutex, so overlapping calls are dropped
     * rather than repeated.
     */
    override suspend fun clearAllSuspend() {
        withContext(workerDispatcher) {
            if(statsMutex.isLocked){
                ZennonixLogger.info("Zennonix Push: Push stats sync is running already")
                return@withContext
            }
                statsMutex.withLock {
                    // Drop stats older than a week and stats that failed too often
                    val currentCal = Calendar.getInstance()
                    // The cutoff is the current time minus seven days, in milliseconds, used by
                    // deleteBeforeTimeStamp.
                    currentCal.add(Calendar.DATE, -7)
                    ZennonixClock.withDatabase(zennonixDBWrapper) { dbWrapper ->
                        dbWrapper.ratingDao.deleteBeforeTimeStamp(currentCal.timeInMillis)
                        dbWrapper.ratingDao.deleteFailedAtLeast(MAX_STORED_STATS)
                    }
                    // The rows are read after the purge, so dropped rows are never sent.
                    val entries = ZennonixClock.withDatabase(zennonixDBWrapper) { dbWrapper ->
                        dbWrapper.ratingDao.fetchBatchAfter(0)
                    }
                    if (!entries.isNullOrEmpty()) {
                        // Rows with the same deviceRowId and isAnon share one request; a device
                        // with both anonymous and identified rows yields two groups.
                        val groupedEntriesSeq = entries.groupBy {
                            Pair(it.deviceRowId, it.isAnon)
                        }
                        val groupedEntries = groupedEntriesSeq.entries

                        var sendCount = 0
                        for (entry in groupedEntries) {
                            sendCount += 1
                            // Leaving the lock here ends the whole run; unsent groups stay in the
                            // database for a later run.
                            if(sendCount > MAX_BATCHES) return@withLock
                            val deviceRowId = entry.key.first
                            val isAnon = entry.key.second
                            val statRowList = entry.value

                            val ratingArray = JSONArray()
                            val notificationIds = arrayListOf<Int>()
                            for (stat in statRowList) {
                                ratingArray.put(statusToJson(stat))
                                notificationIds.add(stat.rowId)
                            }

                            if (ratingArray.length() > 0) {
                                val rqJson = JSONObject()
                                rqJson.put("pnstats", ratingArray)
                                sendStats(notificationIds, deviceRowId, isAnon, rqJson)
                            }
                        }
                    }
                }
        }
    }

    /**
     * Builds one entry of the "pnstats" array from a stored stat.
     */
    private fun statusToJson(status: PNStat): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("notificationid", status.notificationId)
        jsonObject.put("timestamp", status.timeStamp)
        jsonObject.put("status", status.status)
        return jsonObject
    }

    private suspend fun sendStats(
        notificationIds: List<Int?>,
        deviceRowId: Int,
        isAnon: Boolean,
        statsJson: JSONObject
    ): ZennonixResponse {
        // Returning here skips the database step, so failure counters are not raised when the
        // device is offline.
        if(!ZennonixClock.isNetworkAvailable(context)) return ZennonixResponse.createFailureResponse()
        val result = try {
            zennonixAuthProtocol.requestWithRetry(deviceRowId, -1) { networkClient, accessToken, device, _ ->
                statsJson.put("meta", device.toJsonIfValid()!!)

                val requestJson = statsJson.toString()
                // The whole stats JSON, meta included, is encrypted before it becomes the request
                // payload.
                val encryptedJson = ZennonixClock.encryptPayload(context, requestJson)
                val payload = RequestBuilder2.pushStatsRequest(
                    authToken = "Bearer $accessToken",
                    appVersionId = device.zennonixAppVersionId,
                    appReleaseVersionId = device.zennonixAppReleaseVersionId,
                    payload = encryptedJson,
                    deviceId = if(!isAnon) device.deviceId else null,
                    anonymousId = if(isAnon) device.anonymousId else null,
                    sdkVersion = ZennonixClock.getSdkVersion(),
                    appVersion = ZennonixClock.getAppVersion(),
                    frameworkId = device.zennonixFrameworkId,
                    platformId = device.zennonixPlatformId
                )

                networkClient.execute(request = payload)
            }
        }
        catch(thr : Throwable){
            // Any throwable, network or otherwise, becomes a failure response so the rows below
            // get their failure counters raised.
            ZennonixLogger.error("Error while syncing push stats", thr)

            ZennonixResponse.createFailureResponse()
        }

        // Success deletes the sent rows; failure increments their counters, and once a counter
        // reaches MAX_STORED_STATS the next run's purge removes the row.
        ZennonixClock.withDatabase(zennonixDBWrapper){dbWrapper->
            if (result.isSuccess) {
                dbWrapper.ratingDao.deleteByRowIds(notificationIds)
            }else{
                dbWrapper.ratingDao.incrementSyncFailedCounter(notificationIds)
            }
        }

        return result
    }
}
