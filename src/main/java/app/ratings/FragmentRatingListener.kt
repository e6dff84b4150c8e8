/*
 * Passes fragment class names to the rating code.
 */
package app.ratings

import androidx.fragment.app.Fragment
import app.lifecycle.FragmentLifecycleListener
import app.logging.ZennonixLogger
import com.zoho.apptics.core.lifecycle.FragmentLifeCycleEvents
import com.zoho.apptics.rateus.ZennonixInAppRatings

class FragmentRatingListener : FragmentLifecycleListener {
    override fun onFragmentEvent(event: FragmentLifeCycleEvents, fragment: Fragment) {

        // Unlike the activity listener, this runs for every fragment event, not just start, so one
        // fragment's name is passed again at each lifecycle step.
        fragment.javaClass.canonicalName?.let {
            ZennonixLogger.debug("ZennonixRatings- The $it " + " screen has been added to the in-app rating listener.")
            ZennonixInAppRatings.h0(it)
        }
    }
}
