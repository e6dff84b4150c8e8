/*
 * Times fragment screens by keeping whatever startScreen returns, keyed by the fragment's
 * canonical class name, and handing that same stored value to endScreen when the fragment stops.
 * The map is the only state, and it is shared by all fragments this listener sees.
 */
package app.analytics.lifecycle

import androidx.fragment.app.Fragment
import app.lifecycle.FragmentLifecycleListener
import zennonix.screen.ScreenTracker
import com.zoho.apptics.core.lifecycle.FragmentLifeCycleEvents

class FragmentScreenTracker(private val screenTracker: ScreenTracker) : FragmentLifecycleListener {

    /**
     * Keyed by class name, so two fragments of one class share an entry, and a later start
     * overwrites the earlier value.
     */
    private val timeStamps = HashMap<String, Long>()

    override fun onFragmentEvent(event: FragmentLifeCycleEvents, fragment: Fragment) {
        when (event) {
            FragmentLifeCycleEvents.ON_START -> {
                fragment.javaClass.canonicalName?.let {
                    timeStamps[it] = screenTracker.startScreen(it)
                }
            }
            FragmentLifeCycleEvents.ON_STOP -> {
                fragment.javaClass.canonicalName?.let {
                    // A stop with no recorded start does nothing, and neither does a class with no
                    // canonical name.
                    timeStamps[it]?.let { start ->
                        screenTracker.endScreen(start)
                    }
                }
            }
            else -> {

            }
        }
    }
}
