/*
 * Installs the configured crash handler when the module starts and, on Android 11 and later,
 * stores the app's latest process exit if it was an ANR. It also shows a crash-consent dialog for
 * the last crash. The dialog appears only after a chain of early-return checks: the
 * "dontShowPopupAgain" preference, the version and error state, whether the session is already
 * tracked, and whether stored callback info parses as JSON. Each dialog button either saves that
 * JSON as a report, sets `networkRepository.isUploading`, or persists the don't-show flag. Other
 * classes in the package read its preferences, current activity name and network repository
 * through the exposed getters.
 */
package com.zoho.apptics.crash

import android.app.Activity
import android.app.ActivityManager
import android.app.ApplicationExitInfo
import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.annotation.UiThread
import androidx.appcompat.app.AlertDialog
import com.zoho.zennonix.core.ZennonixModule
import com.zoho.zennonix.core.LocaleContextWrapper
import com.zoho.apptics.core.R
import crashreport.ClientConfiguration
import crashreport.ConfigRepository
import crashreport.JSONUtil
import dialogs.DialogBuilder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.AppticsLogger
import org.json.JSONObject

@Suppress("FunctionName")
internal object ZennonixCrashTracker : ZennonixModule() {

    private var popupShown: Boolean = false
    private var lastCrashInfo: JSONObject? = null
    /**
     * Read once in onModuleInitialized; when false, no crash handler is installed by this object.
     */
    private var automaticTracking = true
    /**
     * Gates ANR collection, which also requires API level 30 (R).
     */
    private var anrTrackingEnabled = true
    /**
     * Guards reads of lastCrashInfo so callers on other threads see a consistent value.
     */
    private val lock2 = Any()

    override fun getModule(): Modules = Modules.CRASH_TRACKER

    override fun onModuleInitialized() {
        applyAutomaticTracking(automaticTracking)

        // The SDK check is required because getHistoricalProcessExitReasons exists only from API
        // 30, matching the RequiresApi annotation on collectAnrFromExitInfo.
        if (anrTrackingEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) collectAnrFromExitInfo()
    }

    /**
     * Passing false leaves whatever uncaught-exception handler is already set untouched.
     */
    private fun applyAutomaticTracking(automaticCrashTrackingStatus: Boolean) {
        if (automaticCrashTrackingStatus) {
            setCrashHandler(ClientConfiguration.getCrashHandler())
        }
    }

    @RequiresApi(Build.VERSION_CODES.R)
    private fun collectAnrFromExitInfo() {
        AppticsLogger.debug("ZennonixCrashTracker - ANR has been initialized.")
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // A pid of 0 asks for exits of every process of this package, capped at 10 entries,
        // returned most recent first.
        val exitInfos =
            activityManager.getHistoricalProcessExitReasons(context.packageName, 0, 10)
        if (exitInfos.isNotEmpty()) {
            // Only the most recent process exit is inspected.
            val trace: ApplicationExitInfo = exitInfos[0]
            // If the newest exit is not an ANR, older entries are ignored. For example, an ANR
            // followed by an ordinary crash leaves the crash at index 0, so nothing is stored.
            if (trace.reason != ApplicationExitInfo.REASON_ANR) {
                AppticsLogger.debug("ZennonixCrash Tracker - No ANR found in ExitInfo.")
                return
            }
            // buildAnrJson may return null, in which case nothing is saved.
            val reportJson = JSONUtil.buildAnrJson(trace, exitInfos[0].timestamp, trace.description)
            if (reportJson == null){
                AppticsLogger.debug("ZennonixCrash Tracker - ANR is not available from ApplicationExitInfo.")
                return
            }
            AppticsLogger.debug("ZennonixCrash Tracker - ANR JSON: $reportJson")
            // The exit's wall-clock timestamp in milliseconds is stored alongside the JSON.
            exceptionStore.saveAnr(reportJson, exitInfos[0].timestamp)

            AppticsLogger.debug("ZennonixCrashTracker - ANR captured.")
        }
    }

    val popupShown2 get() = popupShown

    val preferences get() = prefs

    /**
     * Yields "" when there is no current activity or its class has no canonical name, as with
     * anonymous or local classes.
     */
    fun getCurrentActivityName(): String = currentActivity?.javaClass?.canonicalName ?: ""

    fun getLastCrashInfo() = synchronized(lock2) {
        lastCrashInfo
    }

    /**
     * Resolved on first access and then reused; ZennonixNonFatals reaches it through crashStore2.
     */
    private val crashStore by lazy {
        networkRepository
    }

    val crashStore2 get() = crashStore

    /**
     * Looked up from ClientConfiguration on every access rather than cached.
     */
    override val configRepository: ConfigRepository
        get() = ClientConfiguration.getConfigRepository()

    /**
     * The Nothing? type means these listeners can only ever be null.
     */
    override val errorListener: Nothing?
        get() = null

    override val engagementListener: Nothing?
        get() = null

    @UiThread
    fun startTracking() = scheduleStatsSync()

    /**
     * Must run on the UI thread because it builds and shows a dialog on the given activity.
     */
    @UiThread
    fun showCrashConsentPopup(activity: Activity, isCancellable: Boolean) {
        val preferences = preferences
        // Defaults to false, so the popup is allowed until the user picks the third option.
        val dontShowPopupAgain = preferences.getBoolean("dontShowPopupAgain", false)

        if (dontShowPopupAgain) {
            AppticsLogger.debug("ZennonixCrashTracker - \"Don't show\" option was selected.")
            return
        }

        // The popup is also suppressed when errors are disabled, even though the log text mentions
        // only archiving.
        if (isVersionArchived() || !isErrorEnabled) {
            AppticsLogger.debug("ZennonixCrashTracker - Cannot show pop-up. App version has been archived.")
            return
        }

        // If the repository reports the session as available, the crash is treated as already
        // handled and no popup is shown.
        val isCrashTracked = networkRepository.getIsSessionAvail()
        if (isCrashTracked) {
            AppticsLogger.debug("ZennonixCrashTracker - Last crash has been tracked.")
            return
        }

        // A null callback string and malformed JSON both end as null: the JSONException is caught,
        // logged and turned into null, so the popup needs stored info that parses.
        val sessionId = runCatching {
            networkRepository.getCallbackInfo2()?.let { JSONObject(it) }
        }.onFailure {
            AppticsLogger.error("ZennonixCrashTracker:\n" + it.stackTraceToString())
        }.getOrNull()

        if (sessionId == null) {
            AppticsLogger.debug("ZennonixCrashTracker - The last crash did not occur.")
            return
        }

        // Dialog strings come from the wrapped context's resources, while the builder itself uses
        // the activity.
        val localeContextWrapper = LocaleContextWrapper.wrap(activity)

        // Falls back to AlertDialog.Builder when the DialogBuilder class cannot be loaded at
        // runtime; both receive the same calls below.
        val dialogBuilder = try {
            DialogBuilder(activity, ZennonixModule.getThemeRes())
        } catch (e: NoClassDefFoundError) {
            AlertDialog.Builder(activity, ZennonixModule.getThemeRes())
        }
        dialogBuilder.apply {
            d(isCancellable)
            v(
                localeContextWrapper.resources.getString(
                    R.string.zennonix_crash_consent_title,
                    activity.applicationInfo.loadLabel(activity.packageManager) ?: "App"
                )
            )
            h(localeContextWrapper.resources.getString(R.string.zennonix_crash_consent_desc))
            r(localeContextWrapper.resources.getString(R.string.zennonix_crash_consent_opt1)) { _, _ ->
                CoroutineScope(Dispatchers.IO).launch {
                    networkRepository.saveReport(
                        sessionId,
                        markAsInvalid = true,
                        isAppCrash = true,
                        autoSend = false
                    )
                    networkRepository.isUploading = true
                }
                AppticsLogger.debug("ZennonixCrashTracker - \"Send Report\" option was clicked.")
            }
            k(localeContextWrapper.resources.getString(R.string.zennonix_crash_consent_opt2)) { _, _ ->
                networkRepository.isUploading = true
                AppticsLogger.debug("ZennonixCrashTracker - \"Not now\" option was clicked.")
            }
            m(localeContextWrapper.resources.getString(R.string.zennonix_crash_consent_opt3)) { _, _ ->
                preferences.edit().putBoolean("dontShowPopupAgain", true).apply()
                AppticsLogger.debug("ZennonixCrashTracker - \"Don't now\" option was clicked.")
            }
            // Cancelling by back press or an outside tap, possible only when isCancellable is
            // true, sets the same flag as "Not now".
            setOnCancelListener {
                networkRepository.isUploading = true
                AppticsLogger.debug("ZennonixCrashTracker - Clicked outside of the popup.")
            }
        }
        dialogBuilder.a().show()
        AppticsLogger.debug("ZennonixCrashTracker - Popup showed.")
    }
}
