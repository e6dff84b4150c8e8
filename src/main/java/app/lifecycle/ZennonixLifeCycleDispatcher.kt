/*
 * Tracks whether the app is in the foreground by watching activity resume and pause callbacks. It
 * passes those changes on as app, activity and fragment events to listener sets held in
 * ZennonixModule. The first resume after a stop starts a session: it launches update fetching and
 * state sync on the worker dispatcher, records the session start time and flags, and fires the app
 * ON_START event. A pause only ends the session if no activity resumes within 500 ms, so moving
 * between activities keeps one session alive. The started, sdkStarted and paused flags are shared
 * between the resume path and the delayed pause check.
 */
package app.lifecycle

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentManager.FragmentLifecycleCallbacks
import app.zennonix.updates.ZennonixUpdates
import app.core.AuthState
import app.engage.EngagementSource
import logging.AppticsLogger as ZennonixLogger
import app.sync4.StateSyncTask
import com.zoho.zennonix.core.ZennonixClock
import com.zoho.zennonix.core.ZennonixModule
import com.zoho.apptics.core.lifecycle.ActivityLifeCycleEvents
import com.zoho.apptics.core.lifecycle.AppLifeCycleEvents
import com.zoho.apptics.core.lifecycle.FragmentLifeCycleEvents
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

internal class ZennonixLifeCycleDispatcher(
    private val context: Context,
    private val engagementManager: EngagementSource,
    private val moduleUpdates: ZennonixUpdates,
    private val syncManager: StateSyncTask,
    private val debugView: AuthState,
    private val workerDispatcher: CoroutineDispatcher = Dispatchers.Default,
    val mainDispatcher: CoroutineDispatcher =  Dispatchers.Main
    ) {
    /**
     * True between a session start and the delayed stop; cleared once the app is judged to be in
     * the background.
     */
    private var started = false
    /**
     * Set when startSession runs its full start path; nothing in this class sets it back to false.
     */
    private var sdkStarted = false
    /**
     * Starts true, so no activity counts as resumed until startSession runs.
     */
    private var paused: Boolean = true

    val isStarted: Boolean
        get() = started

    /**
     * Held weakly so the dispatcher does not keep a finished activity alive; cleared on every
     * pause.
     */
    var activityRef: WeakReference<Activity>? = null


    private fun startSession(activity: Activity) {
        activityRef = WeakReference(activity)
        paused = false
        // Captured before started is set, so only the first resume after a stop runs the session
        // start block. Later resumes, such as moving from one activity to another, only send the
        // activity ON_START.
        val isAppStarted = isStarted
        started = true
        if (!isAppStarted) {
            // Each session start creates a new scope; the fetch runs before sync within the same
            // coroutine, off the main thread.
            CoroutineScope(workerDispatcher).launch {
                        moduleUpdates.fetchAndDispatchUpdates(false)
                        syncManager.sync()
            }
            //start session
            ZennonixModule.sessionTimeout = ZennonixClock.currentTimeMillis()
            ZennonixModule.setTrackingModeValue(value = ZennonixClock.trackingModeValue(activity))
            sdkStarted =true
            ZennonixModule.setLogEnabledFlag(value = ZennonixClock.isLogEnabled(activity))
            dispatchAppEvent(AppLifeCycleEvents.ON_START)
            debugView.start()
        }
        // Sent on every resume, whether or not a new session began.
        dispatchActivityEvent(ActivityLifeCycleEvents.ON_START, activity)
    }

    private fun registerFragmentCallbacks(activity: Activity) {
        // Only AppCompatActivity instances have a support fragment manager; for any other activity
        // this cast throws and the error is logged below. The true argument also covers nested
        // child fragments.
        try {
            (activity as AppCompatActivity).supportFragmentManager.registerFragmentLifecycleCallbacks(
                object : FragmentLifecycleCallbacks() {
                    override fun onFragmentStopped(
                        fm: FragmentManager,
                        fragment: Fragment
                    ) {
                        super.onFragmentStopped(fm, fragment)
                        dispatchFragmentEvent(FragmentLifeCycleEvents.ON_STOP, fragment)
                    }

                    override fun onFragmentStarted(
                        fm: FragmentManager,
                        fragment: Fragment
                    ) {
                        super.onFragmentStarted(fm, fragment)
                        dispatchFragmentEvent(FragmentLifeCycleEvents.ON_START, fragment)
                    }
                },
                true
            )
        } catch (e: Exception) {
            ZennonixLogger.error("ZennonixLifeCycleDispatcher", e)
        }
    }

    /**
     * Calls each listener in ZennonixModule.activityListeners in iteration order on the calling
     * thread, casting each element to ActivityLifecycleListener.
     */
    fun dispatchActivityEvent(event: ActivityLifeCycleEvents, activity: Activity) {
        val set = ZennonixModule.activityListeners
        set.let {
            val iterator = it.iterator()
            while (iterator.hasNext()) {
                val next = iterator.next() as ActivityLifecycleListener
                    next.onActivityEvent(event,activity)
            }
        }
    }

    /**
     * Same pattern as dispatchActivityEvent, for app-wide events.
     */
    fun dispatchAppEvent(event: AppLifeCycleEvents) {
        val set = ZennonixModule.appListeners
        set.let {
            val iterator = it.iterator()
            while (iterator.hasNext()) {
                val next = iterator.next() as AppLifecycleListener
                next.onAppEvent(event)
            }
        }
    }

    /**
     * Same pattern for fragment events, which come from the callbacks set up in
     * registerFragmentCallbacks.
     */
    fun dispatchFragmentEvent(event: FragmentLifeCycleEvents,fragment:Fragment) {
        val set = ZennonixModule.fragmentListeners
        set.let {
            val iterator = it.iterator()
            while (iterator.hasNext()) {
                val next = iterator.next() as FragmentLifecycleListener
                next.onFragmentEvent(event,fragment)
            }
        }
    }

    /**
     * A non-null activity is treated as already resumed, so a session starts at once for an
     * activity shown before these callbacks were registered. The context must be an Application
     * for the cast below.
     */
    fun registerLifecycleCallbacks(activity: Activity?) {
        activity?.let{
            startSession(it)
        }
        (context as Application)
            .registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
                // Fragment callbacks are attached to each activity when it is created.
                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                  registerFragmentCallbacks(activity)
                }

                override fun onActivityDestroyed(activity: Activity) {
                }

                override fun onActivityPaused(activity: Activity) {
                    paused = true
                    // Example: activity A pauses and B resumes 200 ms later. startSession sets
                    // paused back to false, so when this check runs at 500 ms nothing is stopped.
                    // If nothing resumes, the app stop path runs.
                    CoroutineScope(mainDispatcher).launch {
                        //allowing 500ms for another activity to resume
                        delay(500L)
                        if (paused) {
                            // we need app start event when, on activity paused event is called but not resumed previously.
                            if(!sdkStarted) {
                                // Covers a pause with no earlier startSession, so listeners get an
                                // ON_START before the ON_STOP below.
                                dispatchAppEvent(AppLifeCycleEvents.ON_START)
                                started = true
                            }
                            // Reset here so the next resume counts as a new session and runs the
                            // start block again.
                            if(isStarted) {
                                started = false
                                dispatchAppEvent(AppLifeCycleEvents.ON_STOP)
                                debugView.stop()
                                engagementManager.loadEngagementIds()
                                ZennonixModule.scheduleStatsSyncWork()
                                // Zero marks that no session is running; startSession stores the
                                // start time here.
                                ZennonixModule.sessionTimeout = 0L
                            }
                        }
                    }
                    // The activity ON_STOP is sent right away on pause, without the 500 ms wait
                    // used for the app event.
                    dispatchActivityEvent(ActivityLifeCycleEvents.ON_STOP, activity)
                    activityRef = null
                }

                // The session opens on resume, not on start, and this also clears paused for any
                // pending check.
                override fun onActivityResumed(activity: Activity) {
                    startSession(activity)
                }

                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
                }

                override fun onActivityStarted(activity: Activity) {
                }

                override fun onActivityStopped(activity: Activity) {
                }
            })
    }
}
