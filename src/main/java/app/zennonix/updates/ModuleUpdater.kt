/*
 * Fetches per-module settings from a server and hands them to observers: a shared flow that
 * replays the last rating payload, and three LiveData holders for app update, remote config and
 * cross promotion data. fetchAndDispatchUpdates builds the list of module ids and decides whether
 * the stored flag time must be reset to 0. It then sends an encrypted request through the auth
 * protocol's retry call and passes the response to publishResults, which saves state in
 * SharedPreferences and merges each module's section into a cached copy. A finished user sync
 * triggers a full refetch through the SyncListener callback registered at construction.
 * fetchModuleUpdates asks for one module and returns its section directly. Both fetch methods lock
 * the same mutex, so only one of these requests runs at a time.
 */
package app.zennonix.updates

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import androidx.core.content.edit
import androidx.lifecycle.MutableLiveData
import app.analytics.store.ZennonixUserInfo
import app.analytics.store.SyncListener
import app.analytics.store.UserRepository
import app.screenrecording.ScreenRecordingInitializer
import app.screenrecording.ZAQData
import zennonix.device.DeviceSyncer
import app.network.AuthProtocol
import com.zoho.zennonix.core.ZennonixClock
import com.zoho.zennonix.core.ZennonixModule
import com.zoho.zennonix.core.network.ZennonixResponse
import com.zoho.zennonix.core.network.RequestBuilder2
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import logging.AppticsLogger
import org.json.JSONObject

/**
 * The main fetch and sync-triggered fetches run on workerDispatcher, which defaults to
 * Dispatchers.IO; fetchModuleUpdates uses Dispatchers.IO whatever is passed.
 */
internal class ModuleUpdater(
    private val context: Context,
    private val preferences: SharedPreferences,
    private val zennonixDeviceManager: DeviceSyncer,
    private val zennonixAuthProtocol: AuthProtocol,
    private val zennonixUserManager: UserRepository,
    private val screenRecordingEventBus: ScreenRecordingInitializer,
    private val workerDispatcher: CoroutineDispatcher = Dispatchers.IO
) : ZennonixUpdates, SyncListener {

    /**
     * Locked inside withContext and released in a finally block, so an exception thrown by the
     * request still frees it for the next fetch.
     */
    private val fetchMutex = Mutex()
    /**
     * Starts false and is set true at the end of every publishResults call. Offline and failure
     * paths therefore publish nulls only until the first publish of any kind; after that, failures
     * leave observers holding their last values.
     */
    private val isUpdating = java.util.concurrent.atomic.AtomicBoolean(false)
    /**
     * With replay = 1, a collector that subscribes late still receives the last rating payload or
     * null.
     */
    private val resultFlow = MutableSharedFlow<JSONObject?>(replay = 1)
    private val updatesData = MutableLiveData<JSONObject?>()
    private val remoteConfigData = MutableLiveData<JSONObject?>()
    private val crossPromotionData = MutableLiveData<JSONObject?>()
    /**
     * Kept in memory only and set only on a successful response; 0 means no success yet in this
     * instance, which bypasses the 15 second throttle.
     */
    private var lastFetchTime = 0L

    init {
        // Registering here means onSyncComplete can be called as soon as the instance exists.
        zennonixUserManager.addSyncListener(this)
    }

    /**
     * Holds the client time when the last successful request began; it is sent as flagtime, and 0
     * is sent whenever a reset was decided.
     */
    private fun readFlagTime(): Long = preferences.getLong("getUpdatesFlagTime", 0L)

    private fun saveFlagTime(flagTime: Long) {
        // apply() updates the in-memory preferences at once, so a reset made just before the
        // request is already seen by readFlagTime inside the request lambda.
        preferences.edit().putLong("getUpdatesFlagTime", flagTime).apply()
    }

    override fun getUpdatesLiveData(): MutableLiveData<JSONObject?> = updatesData

    override fun getUpdatesFlow(): MutableSharedFlow<JSONObject?> = resultFlow

    val crossPromotionLiveData: MutableLiveData<JSONObject?>
        get() = crossPromotionData

    val remoteConfigLiveData: MutableLiveData<JSONObject?>
        get() = remoteConfigData

    override fun onSyncComplete() {
        // The new scope is not tied to any caller, so cancelling a caller does not stop this
        // fetch; passing true forces flagtime 0.
        CoroutineScope(workerDispatcher).launch {
            fetchAndDispatchUpdates(true)
        }
    }

    /**
     * Fetches updates from the server when online, at most once every 15 seconds.
     * The flag time is reset when the requested modules, app version or language changed.
     * When offline, an empty response is published once.
     */
    override suspend fun fetchAndDispatchUpdates(isSyncComplete: Boolean) {
        // The offline check runs before the mutex and the throttle, so an offline call returns
        // even while another fetch holds the lock.
        if (!ZennonixClock.isDeviceOnline(context)) {
            if (!isUpdating.get()) {
                val user = zennonixUserManager.getCurrentUser()
                publishResults(ZennonixResponse.createFailureResponse(), emptyList(), "", 0L, user)
            }
            return
        }

        withContext(workerDispatcher) {
            fetchMutex.lock()
            try {
                // Example: lastFetchTime 100000 and now 110000 gives 10000, which is below 15000,
                // so nothing is fetched or published and observers keep their previous values. At
                // 115000 the difference equals 15000 and the fetch runs.
                if (lastFetchTime == 0L || ZennonixClock.currentTimeMillis() - lastFetchTime >= 15000L) {
                    val moduleIds = mutableListOf<Int>()
                    if (isSyncComplete) {
                        saveFlagTime(0)
                    }

                    // Always requested, in addition to the enabled modules' ids
                    moduleIds.add(4)

                    // A null id means that module is left out. Ids are appended in this fixed
                    // order, which is also the order joined into updatesFetchedFor on success.
                    ZennonixModule.getModuleId(ZennonixModule.Modules.IN_APP_RATING)?.let { moduleIds.add(it.toInt()) }
                    ZennonixModule.getModuleId(ZennonixModule.Modules.REMOTE_CONFIG)?.let { moduleIds.add(it.toInt()) }
                    ZennonixModule.getModuleId(ZennonixModule.Modules.IN_APP_UPDATE)?.let { moduleIds.add(it.toInt()) }
                    ZennonixModule.getModuleId(ZennonixModule.Modules.CROSS_PROMOTION)?.let { moduleIds.add(it.toInt()) }

                    // Holds the comma-joined ids saved on the last success, e.g. "4,7,9". Any
                    // requested id not among the saved ids resets the flag time.
                    val lastFetchedModuleIds = preferences.getString("updatesFetchedFor", "") ?: ""
                    // Example: saved "4,7" and requested [4, 7, 9]; 9 is missing, so the flag time
                    // resets. Saved "4,7,9" and requested [4, 7] causes no reset, because only
                    // added ids count. An empty saved string splits to [""], so the first run
                    // always resets.
                    for (moduleId in moduleIds) {
                        if (!lastFetchedModuleIds.split(",").contains(moduleId.toString())) {
                            saveFlagTime(0L)
                        }
                    }

                    val lastFetchedVersion = preferences.getString("updatesFetchedVersion", "")
                    // On the first run the saved version is null, which differs from any version
                    // string, so the flag time resets.
                    if (lastFetchedVersion != ZennonixClock.getAppVersion(context)) {
                        saveFlagTime(0L)
                    }

                    // A locale set on ZennonixModule wins over the device locale. The chosen value
                    // is stored on success and compared here on the next fetch.
                    val currentLang = ZennonixModule.locale?.toString() ?: ZennonixClock.getDeviceLocale(context)
                    val lastFetchedLang = preferences.getString("updatesLang", "") ?: ""
                    if (lastFetchedLang != currentLang) {
                        saveFlagTime(0L)
                    }

                    // The user may be null; in that case the request is built with a null
                    // portalId.
                    val currentUser = zennonixUserManager.getCurrentUser()
                    val appIdentity = zennonixDeviceManager.getDeviceId()

                    // Without a device id no request is made. lastFetchTime is left unchanged, so
                    // the next call is not throttled.
                    if (appIdentity == null) {
                        if (!isUpdating.get()) {
                            publishResults(ZennonixResponse.createFailureResponse(), emptyList(), "", 0L, currentUser)
                        }
                        return@withContext
                    }

                    // Taken before the request, so the flag time saved on success marks when this
                    // request began, not when it ended.
                    val fetchTime = ZennonixClock.currentTimeMillis()
                    // The lambda reads the flag time only when it builds the body, after all the
                    // resets above have been applied.
                    val response = zennonixAuthProtocol.requestWithRetry(appIdentity.rowId, -1) { client, token, info, res ->
                        val body = JSONObject()
                        body.put("appversionid", info.appVersionCode)
                        body.put("osversionid", info.osVersion)
                        body.put("flagtime", readFlagTime())
                        body.put("apilevel", Build.VERSION.SDK_INT)
                        body.put("languagecode", currentLang)
                        body.put("moduleids", moduleIds)

                        // Only the JSON body goes through encrypt; the other request fields are
                        // given to RequestBuilder2 as separate arguments.
                        val encryptedBody = ZennonixClock.encrypt(context, body.toString())
                        val request = RequestBuilder2.build(
                            token = "Bearer $token",
                            deviceName = info.model,
                            manufacturer = info.deviceType,
                            deviceModel = info.model,
                            body = encryptedBody,
                            osName = ZennonixClock.getOsName(),
                            deviceType = ZennonixClock.getDeviceType(),
                            versionName = info.appVersionName,
                            versionCode = info.appVersionCode,
                            portalId = currentUser?.userId
                        )

                        client.send(request = request)
                    }

                    // Only a success starts a new 15 second window; after a failure the next call
                    // may fetch again at once.
                    if (response.isSuccess) {
                        lastFetchTime = ZennonixClock.currentTimeMillis()
                    }
                    // Called for failures too; publishResults chooses between the success branch
                    // and the failure branch.
                    publishResults(response, moduleIds, currentLang, fetchTime, currentUser)
                }
            } finally {
                fetchMutex.unlock()
            }
        }
    }

    /**
     * On success it saves the flag time and the request's ids, language and version, which the
     * next fetch compares. It applies base settings, then for each module publishes the fresh
     * section if present, else the cached section, else null. On failure it publishes nulls and
     * re-emits saved screen recording data, but only before the first publish.
     */
    private fun publishResults(
        response: ZennonixResponse,
        moduleIds: List<Int>,
        lang: String,
        fetchTime: Long,
        user: ZennonixUserInfo?
    ) {
        AppticsLogger.log("ZennonixModuleUpdate: publishing results")
        if (response.isSuccess) {
            AppticsLogger.log("ZennonixModuleUpdate: publishing success response from network")
            val cachedString = preferences.getString("updatesInfo", null)
            // A stored string that is not valid JSON makes JSONObject throw here, ending the
            // publish.
            var cachedJson = if (cachedString != null) JSONObject(cachedString) else null

            if (cachedJson == null) {
                // On the first success the whole response becomes the cache, while cachedJson
                // stays null for this call. No merging happens then, and each module below falls
                // back to the response or null.
                preferences.edit().putString("updatesInfo", response.data.toString()).apply()
            }

            // Reached only on success, so the flag time holds the start time of the last
            // successful request.
            saveFlagTime(fetchTime)
            preferences.edit()
                .putString("updatesFetchedFor", moduleIds.joinToString(separator = ","))
                .putString("updatesLang", lang)
                .putString("updatesFetchedVersion", ZennonixClock.getAppVersion(context))
                .apply()

            // Handle base modules configuration
            if (response.data.has("timezone")) {
                ZennonixModule.setTimeZone(response.data.getString("timezone"))
            }
            if (response.data.has("versionarchivestatus")) {
                ZennonixModule.setVersionArchived(response.data.getBoolean("versionarchivestatus"))
            }
            if (response.data.has("errortracking")) {
                ZennonixModule.setErrorTrackingStatus(response.data.getBoolean("errortracking"))
            }
            if (response.data.has("customergrouptracking")) {
                val enabled = response.data.getBoolean("customergrouptracking")
                // Runs in its own scope so saving the user does not hold up the rest of the
                // publish.
                CoroutineScope(Dispatchers.IO).launch {
                    zennonixUserManager.saveUserWithFlag(enabled, user)
                }
            }
            if (response.data.has("engagementtracking")) {
                ZennonixModule.setEngagementTrackingStatus(response.data.getBoolean("engagementtracking"))
            }
            if (response.data.has("quartzenabled") && response.data.getBoolean("quartzenabled")) {
                // getString throws when any of the three keys is missing; runCatching swallows
                // that, so the saved zaqData stays unchanged and nothing is emitted.
                runCatching {
                    val workspaceId = response.data.getString("quartzworkspace")
                    val departmentId = response.data.getString("quartzdepartment")
                    val domain = response.data.getString("quartzdomain")
                    val zaqData = ZAQData(workspaceId, departmentId, domain)
                    // The enabled flag reflects SDK readiness at publish time, not at the time the
                    // data is later read back.
                    zaqData.enabled = ZennonixModule.isSdkReady
                    preferences.edit {
                        putString("zaqData", zaqData.toJson())
                    }
                    screenRecordingEventBus.emitInit(zaqData)
                }
            } else {
                // The stored data is removed when quartzenabled is absent or false.
                preferences.edit {
                    remove("zaqData")
                }
            }

            // Update Rate Us
            if (response.data.has(ZennonixModule.Modules.IN_APP_RATING.key)) {
                AppticsLogger.log("ZennonixModuleUpdate: rateus key available in response")
                val rateUsJson = response.data.getJSONObject(ZennonixModule.Modules.IN_APP_RATING.key)
                AppticsLogger.log("ZennonixModuleUpdate: $rateUsJson")
                // tryEmit does not suspend, which lets publishResults stay a plain function; its
                // boolean result is only logged.
                AppticsLogger.log("ZennonixModuleUpdate: Tried emitting rateus json with result, ${updatesFlow.tryEmit(rateUsJson)}")
                if (cachedJson != null) {
                    cachedJson.remove(ZennonixModule.Modules.IN_APP_RATING.key)
                    // Remove then put replaces the cached section with the fresh one, so the next
                    // fallback sees the newest data.
                    cachedJson.put(ZennonixModule.Modules.IN_APP_RATING.key, rateUsJson)
                }
            } else {
                AppticsLogger.log("ZennonixModuleUpdate: rateus key not found in response")
                if (cachedJson != null && cachedJson.has(ZennonixModule.Modules.IN_APP_RATING.key)) {
                    AppticsLogger.log("ZennonixModuleUpdate: rateus key is available in cached response")
                    AppticsLogger.log("ZennonixModuleUpdate: Tried emitting rateus json with result, ${updatesFlow.tryEmit(cachedJson.getJSONObject(ZennonixModule.Modules.IN_APP_RATING.key))}")
                } else {
                    AppticsLogger.log("ZennonixModuleUpdate: Emitting null")
                    AppticsLogger.log("ZennonixModuleUpdate: Tried emitting rateus json with result, ${updatesFlow.tryEmit(null)}")
                }
            }

            // Update In-App Update
            if (response.data.has(ZennonixModule.Modules.IN_APP_UPDATE.key)) {
                val appUpdatesJson = response.data.getJSONObject(ZennonixModule.Modules.IN_APP_UPDATE.key)
                // postValue may be called from the worker thread. The value reaches observers on
                // the main thread, and several posts made before delivery collapse into the last
                // one.
                updatesData.postValue(appUpdatesJson)
                if (cachedJson != null) {
                    cachedJson.remove(ZennonixModule.Modules.IN_APP_UPDATE.key)
                    cachedJson.put(ZennonixModule.Modules.IN_APP_UPDATE.key, appUpdatesJson)
                }
            } else if (cachedJson != null && cachedJson.has(ZennonixModule.Modules.IN_APP_UPDATE.key)) {
                updatesData.postValue(cachedJson.getJSONObject(ZennonixModule.Modules.IN_APP_UPDATE.key))
            } else {
                updatesData.postValue(null)
            }

            // Update Remote Config
            if (response.data.has(ZennonixModule.Modules.REMOTE_CONFIG.key)) {
                val remoteConfigJson = response.data.getJSONObject(ZennonixModule.Modules.REMOTE_CONFIG.key)
                remoteConfigData.postValue(remoteConfigJson)
                if (cachedJson != null) {
                    cachedJson.remove(ZennonixModule.Modules.REMOTE_CONFIG.key)
                    cachedJson.put(ZennonixModule.Modules.REMOTE_CONFIG.key, remoteConfigJson)
                }
            } else if (cachedJson != null && cachedJson.has(ZennonixModule.Modules.REMOTE_CONFIG.key)) {
                remoteConfigData.postValue(cachedJson.getJSONObject(ZennonixModule.Modules.REMOTE_CONFIG.key))
            } else {
                remoteConfigData.postValue(null)
            }

            // Update Cross Promotion
            if (response.data.has(ZennonixModule.Modules.CROSS_PROMOTION.key)) {
                val crossPromoJson = response.data.getJSONObject(ZennonixModule.Modules.CROSS_PROMOTION.key)
                crossPromotionData.postValue(crossPromoJson)
                if (cachedJson != null) {
                    cachedJson.remove(ZennonixModule.Modules.CROSS_PROMOTION.key)
                    cachedJson.put(ZennonixModule.Modules.CROSS_PROMOTION.key, crossPromoJson)
                }
            } else if (cachedJson != null && cachedJson.has("crosspromo")) {
                crossPromotionData.postValue(cachedJson.getJSONObject("crosspromo"))
            } else {
                crossPromotionData.postValue(null)
            }

            // Written once after all modules are merged, so a single write covers every replaced
            // section.
            if (cachedJson != null) {
                preferences.edit().putString("updatesInfo", cachedJson.toString()).apply()
            }
        } else if (!isUpdating.get()) {
            AppticsLogger.log("ZennonixModuleUpdate: Emitting null")
            // Every observer is told there is no data, but only while isUpdating is still false.
            updatesFlow.tryEmit(null)
            updatesData.postValue(null)
            remoteConfigData.postValue(null)
            crossPromotionData.postValue(null)

            // Data saved by an earlier success is re-emitted, so screen recording can start
            // without a successful fetch; runCatching covers a failing parse.
            runCatching {
                val zaqString = preferences.getString("zaqData", null)
                if (zaqString != null) {
                    val zaqData = ZAQData.zaqDataFromJson(zaqString)
                    if (zaqData != null) {
                        zaqData.enabled = ZennonixModule.isSdkReady
                        screenRecordingEventBus.emitInit(zaqData)
                    }
                }
            }
        }
        // Set after either branch, including the offline and missing device id calls.
        isUpdating.set(true)
    }

    /**
     * Fetch updates independently from server
     */
    override suspend fun fetchModuleUpdates(module: ZennonixModule.Modules): JSONObject? {
        // Offline returns null at once, without waiting for the mutex.
        if (!ZennonixClock.isDeviceOnline(context)) return null

        return withContext(Dispatchers.IO) {
            fetchMutex.lock()
            try {
                // The finally block still unlocks when this returns null early.
                val appIdentity = zennonixDeviceManager.getDeviceId() ?: return@withContext null

                val response = zennonixAuthProtocol.requestWithRetry(appIdentity.rowId, -1) { client, token, info, res ->
                    val body = JSONObject()
                    body.put("appversionid", info.appVersionCode)
                    body.put("osversionid", info.osVersion)
                    // flagtime is always 0 here, and the saved flag time, lastFetchTime and
                    // observers are left unchanged by this path.
                    body.put("flagtime", 0L)
                    body.put("apilevel", Build.VERSION.SDK_INT)

                    val lang = ZennonixModule.locale?.toString() ?: ZennonixClock.getDeviceLocale(context)
                    body.put("languagecode", lang)
                    body.put("moduleids", listOf(module.moduleId))

                    val encryptedBody = ZennonixClock.encrypt(context, body.toString())
                    val currentUser = zennonixUserManager.getCurrentUser()
                    val request = RequestBuilder2.build(
                        token = "Bearer $token",
                        deviceName = info.model,
                        manufacturer = info.deviceType,
                        deviceModel = info.model,
                        body = encryptedBody,
                        osName = ZennonixClock.getOsName(),
                        deviceType = ZennonixClock.getDeviceType(),
                        versionName = info.appVersionName,
                        versionCode = info.appVersionCode,
                        portalId = currentUser?.userId
                    )

                    client.send(request = request)
                }

                if (response.isSuccess) {
                    // Only these two modules have a section extracted; any other module gets null
                    // even when the request succeeds.
                    if (module == ZennonixModule.Modules.IN_APP_UPDATE && response.data.has("appupdate")) {
                        return@withContext response.data.getJSONObject("appupdate")
                    } else if (module == ZennonixModule.Modules.REMOTE_CONFIG && response.data.has("remoteconfig")) {
                        return@withContext response.data.getJSONObject("remoteconfig")
                    }
                }
                return@withContext null
            } finally {
                fetchMutex.unlock()
            }
        }
    }
}
