package analytics

import android.app.Activity
import android.content.Context
import android.util.Log
import com.zoho.support.util.AppUtils
import media.AgentCache
import org.json.JSONObject

/**
 * The app's analytics front: callers report events by their numeric id. While tracking runs, each
 * event of this run is kept in [events] and written to the log. The analytics service that would
 * receive them is not part of this project, so nothing leaves the device.
 */
object Analytics {
    private const val TAG = "Analytics"

    class TrackedEvent(val id: Int, val name: String?, val group: String?, val attributes: Map<String, Any?>)

    private val tracked = mutableListOf<TrackedEvent>()
    private var context: Context? = null
    private var started = false
    private var allowUsage = true
    private var allowCrashes = true
    private var languageId = -1
    private var currentScreen: String? = null

    /** The events tracked since start or the last reset, oldest first. */
    @JvmStatic
    val events: List<TrackedEvent> get() = synchronized(tracked) { tracked.toList() }

    @JvmStatic
    fun initialize(context: Context) {
        this.context = context.applicationContext ?: context
    }

    @JvmStatic
    fun start() {
        started = context != null
    }

    @JvmStatic
    fun track(eventId: Int) = record(eventId)

    @JvmStatic
    fun trackEvent(eventId: Int) = record(eventId)

    @JvmStatic
    fun logEvent(eventId: Int) = record(eventId)

    @JvmStatic
    fun log(eventId: Int) = record(eventId)

    @JvmStatic
    fun sendEvent(eventId: Int) = record(eventId)

    @JvmStatic
    fun logErrorCode(eventId: Int) = record(eventId)

    @JvmStatic
    fun logScreen(screenId: Int) {
        currentScreen = screenId.toString()
        record(screenId)
    }

    @JvmStatic
    fun logEventWithAttributes(eventId: Int, attributes: Map<String, String>) =
        record(TrackedEvent(eventId, null, null, attributes))

    @JvmStatic
    fun logEvent(name: String, group: String, properties: JSONObject?) {
        val attributes = mutableMapOf<String, Any?>()
        properties?.keys()?.forEach { attributes[it] = properties.opt(it) }
        record(TrackedEvent(0, name, group, attributes))
    }

    @JvmStatic
    fun logException(error: Throwable) {
        if (allowCrashes) Log.w(TAG, "exception", error)
    }

    /** The user's privacy choices: without usage consent (user details) no event is kept. */
    @JvmStatic
    fun logPrivacySettings(@Suppress("UNUSED_PARAMETER") sendAnonymous: Boolean, sendUserDetails: Boolean, sendCrashDetails: Boolean) {
        allowUsage = sendUserDetails
        allowCrashes = sendCrashDetails
    }

    /** A privacy choice was stored (keys as the privacy screen writes them, per user): it applies from now on. */
    @JvmStatic
    fun logSettingsChange() {
        val userId = AgentCache.getCurrentUserZuid()
        logPrivacySettings(AppUtils.getUserBooleanOrDefault("isAnonymousDetailsEnabled$userId", true),
            AppUtils.getUserBooleanOrDefault("isDiagnosticDetailsEnabled$userId", true),
            AppUtils.getUserBooleanOrDefault("isCrashDetailsDetailsEnabled$userId", true))
        Log.i(TAG, "privacy settings changed")
    }

    @JvmStatic
    fun trackAppLanguage(languageId: Int) {
        this.languageId = languageId
    }

    @JvmStatic
    fun onActivityResumed(activity: Activity) {
        currentScreen = activity.javaClass.simpleName
    }

    /** Forgets the events and the screen of the signed-out user. */
    @JvmStatic
    fun reset() {
        synchronized(tracked) { tracked.clear() }
        currentScreen = null
    }

    private fun record(eventId: Int) = record(TrackedEvent(eventId, null, null, emptyMap()))

    private fun record(event: TrackedEvent) {
        if (!started || !allowUsage) return
        synchronized(tracked) { tracked.add(event) }
        Log.d(TAG, "event ${event.id} ${event.name ?: ""} on ${currentScreen ?: "-"}")
    }
}
