/*
 * Base class for feature modules: each subclass names its Modules constant and supplies lifecycle
 * listeners, while shared services come from ServiceLocator. The companion object holds
 * process-wide state, namely the module registry, listener lists, flags and counters, plus helpers
 * that read and write shared preferences and query device details through ZennonixClock. Shared
 * setup in initialize happens only on the first call in the process, and every call then ends in
 * the subclass's onModuleInitialized. Equality and hashing follow the Modules constant, so
 * registeredModules keeps at most one module per constant.
 */
package com.zoho.zennonix.core

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import com.zoho.zennonix.core.device.DeviceOrientations
import app.crash.CrashUploader
import app.crash.CrashRecorder
import app.crash.JsonEventHandler
import app.engage.EngagementSource
import kotlinx.coroutines.sync.Mutex
import app.lifecycle.ActivityLifecycleListener
import app.lifecycle.AppLifecycleListener
import app.lifecycle.FragmentLifecycleListener
import app.core2.ServiceLocator
import logging.AppticsLogger
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Abstract class serves as base for all Zennonix modules
 */
abstract class ZennonixModule {

    /**
     * Each lazy resolves its ServiceLocator entry on first access and returns the same object
     * afterwards.
     */
    private val settingsLazy by lazy { ServiceLocator.eventQueue }
    private val repositoryLazy by lazy { ServiceLocator.apiClient }
    private val networkRepoLazy by lazy { ServiceLocator.network }
    private val localStore by lazy { ServiceLocator.session }
    private val syncer by lazy { ServiceLocator.signals }
    private val storage by lazy { ServiceLocator.remoteSync }

    /**
     * this abstract method should return object of [Modules]
     */
    abstract fun getModule(): Modules

    /**
     * this abstract method should return object of [ActivityLifecycleListener]
     */
    abstract fun activityListener(): ActivityLifecycleListener

    /**
     * this abstract method should return object of [FragmentLifecycleListener]
     */
    abstract fun fragmentListener(): FragmentLifecycleListener

    /**
     * this abstract method should return object of [AppLifecycleListener]
     */
    abstract fun appListener(): AppLifecycleListener

    /**
     * registers the given callback
     */
    protected fun addCallBack(callBack: CrashRecorder) {
        // Adds to the listener list held by apiProxy; initialize adds sdkConfig to the same list.
        ServiceLocator.apiProxy.addListener(callBack)
    }

    /**
     * returns the shared repository
     */
    protected fun getRepository(): JsonEventHandler {
        return repositoryLazy
    }

    /**
     * returns the live module updates
     */
    protected fun getLiveStatus() = ServiceLocator.analytics.updatesLiveData

    /**
     * syncs the given module
     */
    protected suspend fun syncModule(modules: Modules):Any? {
        return ServiceLocator.analytics.fetchModuleUpdates(modules)
    }

    /**
     * returns the application context
     */
    fun getContext(): Context {
        return ServiceLocator.appContext
    }

    /**
     * returns the current activity, if any
     */
    protected fun getCurrentActivity(): Activity? {
        return ServiceLocator.metricsReporter.activityRef?.get()
    }

    /**
     * returns the shared settings source
     */
    protected fun getSettings(): EngagementSource {
        return settingsLazy
    }

    /**
     * returns the network repository
     */
    protected fun getNetworkRepository(): CrashUploader {
        return networkRepoLazy
    }

    /**
     * returns the preferences of this module, created on first use
     */
    fun getPrefs(): SharedPreferences {
        // The first call creates the preferences from the module's prefFileName, and later calls
        // return the cached object.
        if (prefs == null) {
            prefs = ZennonixClock.getSharedPrefs(getContext(), getModule().prefFileName)
        }
        return prefs!!
    }

    /**
     * cached preferences of this module
     */
    private var prefs: SharedPreferences? = null

    /**
     * Exposes analytics.updatesFlow under this name.
     */
    protected fun getCoroutineScope() = ServiceLocator.analytics.updatesFlow

    /**
     * called at the end of [initialize]
     */
    abstract fun onModuleInitialized()

    /**
     * sets up the shared components once, then calls [onModuleInitialized]
     */
    fun initialize(activity: Activity?) {
        // initialized lives in the companion, so getAndSet(true) lets exactly one call across all
        // module instances run this block, even when calls race.
        if (!initialized.getAndSet(true)) {
            ServiceLocator.sdkEvents.reset()
            ServiceLocator.remoteConfig.clearSession()
            ServiceLocator.apiProxy.addListener(ServiceLocator.sdkConfig)
            ServiceLocator.metricsReporter.registerLifecycleCallbacks(activity)
            // Cached in the companion for the tracking default below and for deviceType readers.
            osVersion = ZennonixClock.getOsVersionCode(getContext())
            deviceType = ZennonixClock.getDeviceTypeCode(getContext())
            val config = ServiceLocator.config
            // -2 means no tracking state is stored yet; store the default one
            if (config.getState() == -2) {
                // Worked cases: osVersion 1 with deviceType 0 stores 1, osVersion 1 with any other
                // deviceType stores 4, and any other osVersion stores -1. These match
                // ZennonixTrackingState values.
                config.setState(
                    if (osVersion == 1) {
                        if (deviceType == 0) 1 else 4
                    } else -1
                )
            }
        }
        onModuleInitialized()
    }

    /**
     * Used for scheduling stats sync work
     *
     */
    protected fun scheduleStatsSync(){
        // Delegates to the companion function, so every module shares the same unique work entry.
        scheduleStatsSyncWork()
    }

    /**
     * overridden [equals] in order to compare between modules enum
     */
    override fun equals(other: Any?): Boolean {
        // Two instances of different classes are equal when they report the same Modules constant.
        return other != null && other is ZennonixModule && other.getModule() == getModule()
    }

    /**
     * overridden [hashCode] in order to uniquely identify from modules enum
     */
    override fun hashCode(): Int {
        // Kept consistent with equals, so hash-based sets treat modules with the same constant as
        // duplicates.
        return getModule().hashCode()
    }

    /**
     * this enum class is used for every module to differentiate from each other
     */
    enum class Modules(val moduleId: Int, val key: String, val prefFileName: String) {
        /**
         * moduleId is returned by getModuleId for any registered module, including -1 here; key is
         * empty for modules with no id.
         */
        ANALYTICS(-1, "", "analytics_settings"),
        CRASH_TRACKER(-1, "", "zennonix_crash_settings"),
        IN_APP_FEEDBACK(-1, "", "feedback_settings"),
        QUARTZ(-1, "", ""),
        IN_APP_UPDATE(3, "appupdate", "zennonixAppUpdateFileName"),
        IN_APP_RATING(1, "rateus", "inAppRatingsSettings"),
        REMOTE_CONFIG(2,"remoteconfig","rc_settings"),
        CROSS_PROMOTION(7,"crosspromo",""),
        LOGGER(-1,"", ""),
        PUSH_NOTIFICATION(-1,"", ""),
    }

    companion object {
        /**
         * A LinkedHashSet relies on the overridden equals, so adding a second module with the same
         * constant is a no-op, and iteration keeps registration order.
         */
        val registeredModules: MutableSet<ZennonixModule> = LinkedHashSet()
        private val initialized = AtomicBoolean(false)
        private val stateMutex = Mutex()
        private val lock = Object()
        /**
         * Filled through the add functions below, which skip a listener already present by equals.
         */
        val fragmentListeners = ArrayList<FragmentLifecycleListener>()
        val activityListeners = ArrayList<ActivityLifecycleListener>()
        val appListeners = ArrayList<AppLifecycleListener>()
        var isSdkReady: Boolean = false
        var isLogEnabled = false
            /**
             * Changed only through setLogEnabledFlag, like the other private-set flags with their
             * own setters.
             */
            private set
        var sessionTimeout:Long = 0
        var sessionCount:Int = 0
        var isEngagementEnabled = false
        var trackingMode = 0
            private set
        var hasDeviceInfo =false
            private set
        var retryCount =0
        var locale: Locale? =null
            private set
        var isFirstLaunch=true
            private set
        var currentActivity: Activity? = null
        /**
         * Written only in initialize and read there to pick the default tracking state.
         */
        private var osVersion=-1
        var deviceType=-1
            private set

        fun getTimeZone(): String? {
            return ServiceLocator.prefs.getString("timezone_pref", null)
        }

        fun setTimeZone(timeZone: String?) {
            // A null argument leaves any stored time zone unchanged rather than clearing it.
            if (timeZone != null) {
                ServiceLocator.prefs.edit().putString("timezone_pref", timeZone).apply()
            }
        }

        fun getAppVersionName(): String = ZennonixClock.getAppVersionName(ServiceLocator.appContext)

        fun isTablet(): Boolean = ZennonixClock.isTablet(ServiceLocator.appContext)

        fun isVersionArchived(): Boolean {
            return ServiceLocator.prefs.getBoolean("is_version_archived", false)
        }

        fun setVersionArchived(archived: Boolean) {
            ServiceLocator.prefs.edit().putBoolean("is_version_archived", archived).apply()
        }

        fun getEngagementTrackingStatus(): Boolean {
            // Defaults to true until a value has been stored; getErrorTrackingStatus behaves the
            // same.
            return ServiceLocator.prefs.getBoolean("engagement_tracking_status", true)
        }

        fun setEngagementTrackingStatus(status: Boolean) {
            ServiceLocator.prefs.edit().putBoolean("engagement_tracking_status", status).apply()
        }

        fun getErrorTrackingStatus(): Boolean {
            return ServiceLocator.prefs.getBoolean("error_tracking_status", true)
        }

        fun setErrorTrackingStatus(status: Boolean) {
            ServiceLocator.prefs.edit().putBoolean("error_tracking_status", status).apply()
        }

        /**
         * Enqueues one delayed stats sync under a fixed unique name.
         */
        fun scheduleStatsSyncWork() {
            try {
                // The worker runs only while the battery is not low and a network connection
                // exists.
                val constraints = Constraints.Builder()
                    .setRequiresBatteryNotLow(true)
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()
                // Starts 5 minutes after enqueueing; a retry is delayed by exponential backoff
                // beginning at 60 minutes.
                val workRequest = OneTimeWorkRequestBuilder<StatsSyncWorker>()
                    .setConstraints(constraints)
                    .setInitialDelay(5, TimeUnit.MINUTES)
                    .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 60, TimeUnit.MINUTES)
                    .addTag("ZennonixStatsSync")
                    .build()
                // REPLACE cancels any pending request with this name, so repeated calls restart
                // the 5-minute delay instead of queueing several syncs.
                WorkManager.getInstance(ServiceLocator.appContext)
                    .enqueueUniqueWork("ZennonixStatsSync", ExistingWorkPolicy.REPLACE, workRequest)
            } catch (e: IllegalStateException) {
                AppticsLogger.error("ZennonixModule", e)
            }
        }

        fun addActivityListener(listener: ActivityLifecycleListener) {
            if (!activityListeners.contains(listener)) {
                activityListeners.add(listener)
            }
        }

        fun addFragmentListener(listener: FragmentLifecycleListener) {
            if (!fragmentListeners.contains(listener)) {
                fragmentListeners.add(listener)
            }
        }

        fun setTrackingModeValue(value: Int) {
            trackingMode = value
        }

        fun setLogEnabledFlag(value: Boolean) {
            isLogEnabled = value
        }

        fun setSettingsEnabled(value: Boolean) {
            // Sets hasDeviceInfo, whose setter is otherwise private.
            hasDeviceInfo = value
        }

        fun addAppListener(listener: AppLifecycleListener) {
            if (!appListeners.contains(listener)) {
                appListeners.add(listener)
            }
        }

        fun getNetworkStatus(): String = ZennonixClock.getNetworkStatus(ServiceLocator.appContext)

        fun getBatteryLevel(): Int = ZennonixClock.getBatteryLevel(ServiceLocator.appContext)

        fun getServiceProvider(): String = ZennonixClock.getServiceProvider(ServiceLocator.appContext)

        /**
         * returns the id of the given module if such a module is registered, else null
         */
        fun getModuleId(module: Modules): Int? {
            // Linear scan of registeredModules. Example: with an IN_APP_UPDATE module registered
            // this returns 3; with none registered it returns null; a registered ANALYTICS module
            // returns -1.
            return if (registeredModules.firstOrNull { it.getModule() == module } != null) module.moduleId else null
        }

        /**
         * These device and app queries each pass the application context from ServiceLocator to
         * ZennonixClock.
         */
        fun getAppVersionCode(): Int = ZennonixClock.getAppVersionCode(ServiceLocator.appContext)

        fun getOrientation(): DeviceOrientations = ZennonixClock.getOrientation(ServiceLocator.appContext)

        fun getDeviceModel(): String = ZennonixClock.getDeviceModel()

        fun getAppReleaseVersion(): String = ZennonixClock.getAppReleaseVersion(ServiceLocator.appContext)

        fun isEmulator(): Boolean = ZennonixClock.isEmulator()
    }

}
