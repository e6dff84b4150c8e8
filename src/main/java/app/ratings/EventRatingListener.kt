/*
 * Wraps each reported event and its group in EventGroupInfo, forwards it to the rating code, then
 * logs it.
 */
package app.ratings

import app.logging.ZennonixLogger
import app.tracking.InAppRatingEventListener
import com.zoho.apptics.rateus.ZennonixInAppRatings

class EventRatingListener : InAppRatingEventListener {

    override fun addEventListener(event: String, group: String) {

        // The group comes first in EventGroupInfo, which is the reverse of this method's parameter
        // order.
        ZennonixInAppRatings.g0(EventGroupInfo(group, event))
        ZennonixLogger.debug("ZennonixRatings- The $event has been added to the in-app rating listener.")
    }
}
