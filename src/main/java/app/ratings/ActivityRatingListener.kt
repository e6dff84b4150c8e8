/*
 * Feeds activity starts into in-app rating tracking. On each start event it logs the activity's
 * canonical class name and passes that name to ZennonixInAppRatings.h0, and it ignores every other
 * event.
 */
package app.ratings

import android.app.Activity
import app.lifecycle.ActivityLifecycleListener
import app.logging.ZennonixLogger
import com.zoho.apptics.core.lifecycle.ActivityLifeCycleEvents
import com.zoho.apptics.rateus.ZennonixInAppRatings

class ActivityRatingListener : ActivityLifecycleListener {

    override fun onActivityEvent(event: ActivityLifeCycleEvents, activity: Activity) {

        if (event == ActivityLifeCycleEvents.ON_START) {
            // Activities without a canonical name, such as anonymous or local classes, are
            // skipped.
            activity.javaClass.canonicalName?.let {
                ZennonixLogger.debug("ZennonixRatings- The $it " + " screen has been added to the in-app rating listener.")
                ZennonixInAppRatings.h0(it)
            }
        }
    }
}
