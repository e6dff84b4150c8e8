/*
 * On each app stop event, logs and reports a session value to the rating code, then calls J0;
 * every other event is ignored.
 */
package app.ratings

import app.lifecycle.AppLifecycleListener
import app.logging.ZennonixLogger
import com.zoho.zennonix.core.ZennonixModule
import com.zoho.apptics.core.e_2
import com.zoho.apptics.core.lifecycle.AppLifeCycleEvents
import com.zoho.apptics.rateus.ZennonixInAppRatings

class SessionRatingListener : AppLifecycleListener {

    override fun onAppEvent(event: AppLifeCycleEvents) {

        if (event == AppLifeCycleEvents.ON_STOP) {
            ZennonixInAppRatings.let {
                ZennonixLogger.debug("ZennonixRatings- The session has been added to the in-app rating listener.")
                // The value is e_2.o() minus ZennonixModule.h.x(), divided by 1000 and converted
                // to Int; for example, a difference of 125900 gives 125.
                it.i0(((e_2.o() - ZennonixModule.h.x()) / 1000).toInt())
                it.J0()
            }

        }
    }

}
