package app.refresh

import com.zoho.support.util.AppUtils

/**
 * Tells whether a full download has stamped LAST_REFRESHED (DownloadActivity, the home screen's
 * sync) since the last check, so the ticket list shown before it is stale.
 */
object RefreshTracker {

    private var seenStamp: String? = null

    @Synchronized
    fun isRefreshDue(): Boolean {
        val stamp = AppUtils.getAppStringPref("LAST_REFRESHED", null)
        val due = seenStamp != null && stamp != seenStamp
        seenStamp = stamp
        return due
    }
}
