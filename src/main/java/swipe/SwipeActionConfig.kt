package swipe

import com.zoho.support.util.AppUtils
import com.zoho.swipetouchhelper.SwipePreferences

/** The swipe settings of one portal (the action ids that SwipeActionsFragment2 stores for each side), handed to the ticket lists' swipe callback. */
class SwipeActionConfig(val portalId: String?) : SwipePreferences {
    override val leftActionId: Int get() = AppUtils.getIntOrDefault("Swipe action left" + portalId, -1)
    override val rightActionId: Int get() = AppUtils.getIntOrDefault("Swipe action right" + portalId, -1)
}
