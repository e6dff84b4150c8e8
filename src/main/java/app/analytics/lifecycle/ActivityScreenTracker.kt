/*
 * Bridges activity lifecycle callbacks to the screen tracker. Each start opens a screen keyed by
 * the activity's canonical class name. Each stop closes the screen under that same name, so the
 * two calls pair up only by string.
 */
package app.analytics.lifecycle

import android.app.Activity
import app.lifecycle.ActivityLifecycleListener
import zennonix.screen.ScreenTracker
import com.zoho.apptics.core.lifecycle.ActivityLifeCycleEvents

class ActivityScreenTracker(private val screenTracker: ScreenTracker) : ActivityLifecycleListener {

    override fun onActivityEvent(event: ActivityLifeCycleEvents, activity: Activity) {
        when (event) {
            ActivityLifeCycleEvents.ON_START -> {
                // canonicalName is null for anonymous and local classes, so such activities are
                // never tracked; every event other than start and stop is ignored.
                activity.javaClass.canonicalName?.let {
                    screenTracker.startStringScreen(it)
                }
            }
            ActivityLifeCycleEvents.ON_STOP -> {
                activity.javaClass.canonicalName?.let {
                    screenTracker.endStringScreen(it)
                }
            }
            else -> {

            }
        }
    }
}
