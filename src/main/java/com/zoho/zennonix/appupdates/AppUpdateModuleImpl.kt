/*
 * Singleton that registers the in-app update feature with the ZennonixModule base and serves it as
 * an AppUpdateHost. Update state reaches callers through the LiveData from getLiveStatus.
 * fetchUpdateInfo and fetchRawUpdate each suspend until that LiveData emits once, and return
 * either a parsed alert or the raw JSON. The object also keeps an alert handed in through
 * setUpdateCallback, lazily creates the AppUpdateManager and preferences, and reports the
 * installer package and the device's API level. Engagement stats are stored as events through the
 * base engagement manager.
 */
package com.zoho.zennonix.appupdates

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import zennonix.appupdate.AppUpdateAlertData
import zennonix.appupdate.AppUpdateEngagementEvent
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.zoho.zennonix.core.ZennonixClock
import com.zoho.zennonix.core.ZennonixModule
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import org.json.JSONObject
import updatemanager.AppUpdateManager
import updatemanager.UpdateInstaller

object AppUpdateModuleImpl : ZennonixModule(), AppUpdateHost {

    /**
     * This identity selects what syncModule fetches and how the base class tags this module.
     */
    override fun getModule(): Modules {
        return Modules.IN_APP_UPDATE
    }

    /**
     * Delegates the network sync to the base class for IN_APP_UPDATE and may return null.
     */
    suspend fun fetchModuleUpdates(): JSONObject? {
        return super.syncModule(getModule())
    }

    override fun onModuleInitialized() {
    }

    override fun getViewModelStore(): LiveData<JSONObject> {

        return super.getLiveStatus()
    }

    /**
     * Null until setUpdateCallback runs. Within this object it is assigned only there and read
     * only by getUpdateInfo; fetchUpdateInfo never fills it.
     */
    private var cachedUpdateInfo: AppUpdateAlertData? = null

    override fun setUpdateCallback(callback: AppUpdateAlertData) {
        cachedUpdateInfo = callback
    }

    /**
     * Suspends until the first JSON emission from LiveData,
     * parses and returns AppUpdateAlertData or null.
     */
    private suspend fun awaitUpdate(liveData: LiveData<JSONObject>): AppUpdateAlertData? {

        // LiveData's observeForever and removeObserver throw when called off the main thread, so
        // the dispatcher returned by getDispatcher must run there.
        return withContext(ZennonixInAppUpdates.getDispatcher()) {
            suspendCancellableCoroutine { cont ->
                // Variable to hold the observer so we can remove it later
                val observer = object : Observer<JSONObject> {
                    override fun onChanged(value: JSONObject?) {
                        // If the LiveData already holds a value, observeForever delivers it at
                        // once and the call returns without waiting. A payload like
                        // {"hasupdate":false}, a missing flag or a null value all resume with
                        // null.
                        if (value != null && value.optBoolean("hasupdate")) {
                            cont.resume(ZennonixInAppUpdates.parseUpdateData(value))
                        } else {
                            cont.resume(null)
                        }
                        // Removing the observer after the first emission stops later emissions
                        // from resuming the continuation again, which would throw.
                        liveData.removeObserver(this)
                    }
                }
                liveData.observeForever(observer)
                // Detaches the observer when the caller is cancelled before any emission, so the
                // singleton LiveData does not keep it alive.
                cont.invokeOnCancellation {
                    liveData.removeObserver(observer)
                }
            }
        }
    }

    /**
     * Fetches the very first JSON emission from the LiveData without parsing.
     */
    private suspend fun awaitRawUpdate(liveData: LiveData<JSONObject>): JSONObject? {
        return withContext(ZennonixInAppUpdates.getDispatcher()) {
            suspendCancellableCoroutine { cont ->
                val observer = object : Observer<JSONObject> {
                    override fun onChanged(value: JSONObject?) {
                        // The raw JSON is passed on unfiltered, including null and payloads
                        // without an update.
                        cont.resume(value)
                        liveData.removeObserver(this)
                    }
                }
                liveData.observeForever(observer)
                cont.invokeOnCancellation {
                    liveData.removeObserver(observer)
                }
            }
        }
    }

    suspend fun fetchRawUpdate(): JSONObject? {
        return awaitRawUpdate(getViewModelStore())
    }

    override fun getUpdateInfo(): AppUpdateAlertData? {
        return cachedUpdateInfo
    }

    /**
     * Created on first access, so getContext must already be usable by then.
     */
    private val appUpdateManager: AppUpdateManager by lazy {
        UpdateInstaller.create(getContext())
    }

    override fun getRemoteConfig(): AppUpdateManager {
        return appUpdateManager
    }

    override fun getErrorListener(): Void? {
        return null
    }
  
   override fun getAppVersion(): String? {
        // From API 30 the installer is read through getInstallSourceInfo, and older releases use
        // getInstallerPackageName; both return the installing package's name, or null.
        return if (Build.VERSION.SDK_INT >= 30) {
            getContext().packageManager.getInstallSourceInfo(getContext().packageName).installingPackageName
        } else {
            getContext().packageManager.getInstallerPackageName(getContext().packageName)
        }
    }

    override fun getPackageName(): String? {
        return ZennonixModule.getAppPackageName()
    }

    override fun getVersionCode(): Int {
        // Returns the device's Android API level, not a value read from the app's package.
        return Build.VERSION.SDK_INT
    }

    override fun getEngagementListener(): Void? {
        return null
    }

    override fun getLifecycleListener(): Void? {
        return null
    }

    override fun isPlayStoreAvailable(context: Context): Boolean {
        // Only SUCCESS counts as available, so results such as a missing or outdated Play services
        // both give false.
        return GoogleApiAvailability.getInstance()
            .isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS
    }

   private val preferences by lazy {
        getPrefs()
    }

    override fun getPreferences(): SharedPreferences {
        return preferences
    }

    override fun saveUpdateStats(updateId: String, stats: ZennonixInAppUpdates.ZennonixInAppUpdateStats) {
        // The event carries the stat's code, the current session, the current clock time and the
        // update id; the device and user ids are attached afterwards.
        val event = AppUpdateEngagementEvent(stats.getStatsCode(), ZennonixModule.getSessionId(), ZennonixClock.now(), updateId)
        event.setDeviceId(ZennonixModule.getDeviceId())
        event.setUserId(ZennonixModule.getUserId())
        getEngagementManager().addEvent(event)
    }

    /**
     * Fetches parsed update info from the LiveData.
     * Returns AppUpdateAlertData if an update is available, null otherwise.
     */
    override suspend fun fetchUpdateInfo(): AppUpdateAlertData? {
        // Suspends on the same live status LiveData and returns parsed data only when the first
        // emission has hasupdate set to true.
        return awaitUpdate(getViewModelStore())
    }
}
