/*
 * Tracks whether one chosen activity is in the foreground by listening to app-wide activity
 * lifecycle callbacks, and calls the registered callback with true when it comes back and false
 * when it leaves. Pauses and resumes caused by a configuration change are skipped, so a rotation
 * is not reported as leaving and returning. It also holds recheck, pending-intent and
 * pending-prompt flags that other code sets. Each real return clears these flags, but only after
 * the callback has run, so the callback can still read them. register must run first, because it
 * supplies both the target class and the callback.
 */
package app.troubleshoot

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle

object AppStateObserver : Application.ActivityLifecycleCallbacks {
    private var inForeground = false
    /**
     * Set when the target pauses for a configuration change, and used up by the next resume of the
     * target.
     */
    private var changingConfigurations = false
    /**
     * Holds the value for whichever activity paused last, including other activities, and is only
     * read within the same call.
     */
    private var activityChangingConfigurations = false
    private var needsRecheck = false
    private var hasPendingPrompt = false
    private var hasPendingIntent = false
    /**
     * Stays empty until register runs, so before that no activity matches and no callback fires.
     */
    private var targetClassName: String = ""
    private var onAppStateChanged: ((Boolean) -> Unit)? = null

    /**
     * The target is the exact runtime class of the context passed in. If its application context
     * is not an Application, no callbacks are registered, but the callback and target name are
     * still stored.
     */
    fun register(context: Context, onAppStateChanged: (Boolean) -> Unit) {
        (context.applicationContext as? Application)?.registerActivityLifecycleCallbacks(this)
        this.onAppStateChanged = onAppStateChanged
        targetClassName = context.javaClass.name
    }

    private var checkRunning = false
    private var checkCompleted = false

    /** Whether a run of the checkpoints is going on; a return to the app re-checks only when none is. */
    fun setCheckRunning(value: Boolean) {
        checkRunning = value
    }

    fun setCheckCompleted(value: Boolean) {
        checkCompleted = value
    }

    fun setNeedsRecheck(value: Boolean) {
        needsRecheck = value
    }

    fun getNeedsRecheck(): Boolean = needsRecheck

    fun setHasPendingIntent(value: Boolean) {
        hasPendingIntent = value
    }

    fun getHasPendingIntent(): Boolean = hasPendingIntent

    fun setHasPendingPrompt(value: Boolean) {
        hasPendingPrompt = value
    }

    fun getHasPendingPrompt(): Boolean = hasPendingPrompt

    private fun clearPendingFlags() {
        if (needsRecheck) {
            needsRecheck = false
        }
        if (hasPendingIntent) {
            hasPendingIntent = false
        }
        if (hasPendingPrompt) {
            hasPendingPrompt = false
        }
    }

    override fun onActivityResumed(activity: Activity) {

        // The class name must match exactly, so a subclass or any other activity in the app is
        // ignored.
        if (targetClassName == activity.javaClass.name) {
            // Resuming after a configuration change is not a return to the foreground
            if (changingConfigurations) {
                changingConfigurations = false
                inForeground = true
                return
            }

            // Only the first resume after a reported pause fires the callback, so a repeated
            // resume does not report true twice.
            if (!inForeground) {
                inForeground = true
                onAppStateChanged?.invoke(true)
                clearPendingFlags()
            }
        }
    }

    override fun onActivityPaused(activity: Activity) {
        activityChangingConfigurations = activity.isChangingConfigurations

        if (targetClassName == activity.javaClass.name) {
            if (activityChangingConfigurations) {
                changingConfigurations = true
                return
            }

            if (inForeground) {
                inForeground = false
                onAppStateChanged?.invoke(false)
            }
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
