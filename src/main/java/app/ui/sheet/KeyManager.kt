package app.ui.sheet

import com.zoho.support.util.AppUtils

/** Preference flags the bottom sheets read. */
object KeyManager {
    /** When on, a search field that loses focus closes the sheet's search (off unless set). */
    fun getCrashGuardPref(): Boolean = AppUtils.getBooleanPref("crashGuard", false)
}
