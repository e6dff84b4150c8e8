package swipeactions

import androidx.lifecycle.ViewModel
import app.prefs.SessionPrefs
import com.zoho.support.util.AppUtils

/**
 * The swipe actions chosen for the current portal, as SwipeActionsFragment2 stores them ("Swipe
 * action left"/"Swipe action right" + portal id). Null when none is chosen yet.
 */
class SwipeActionsViewModel : ViewModel() {

    fun getLeftActionId(): Int? = storedAction(LEFT_KEY)

    fun getRightActionId(): Int? = storedAction(RIGHT_KEY)

    fun getLeftAction(): Int? = getLeftActionId()

    fun getRightAction(): Int? = getRightActionId()

    private fun storedAction(key: String): Int? =
        AppUtils.getIntOrDefault(key + SessionPrefs.getCurrentPortalId().toString(), NONE).takeIf { it != NONE }

    private companion object {
        const val LEFT_KEY = "Swipe action left"
        const val RIGHT_KEY = "Swipe action right"
        const val NONE = -1
    }
}
