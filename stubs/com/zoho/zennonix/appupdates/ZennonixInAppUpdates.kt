// Stand-in for the in-app update facade of the Zennonix SDK (com.zoho.zennonix.appupdates.ZennonixInAppUpdates),
// which is not in this tree. Update offers come from the Zennonix server, which can't be reached here: no
// update is ever known, so the update flow has nothing to start and nothing to report.
package com.zoho.zennonix.appupdates

import android.app.Activity
import com.zoho.zanalytics.AppUpdateAlertData

object ZennonixInAppUpdates {

    /** The update the server offers: none here. */
    @JvmStatic
    fun getUpdateInfo(): AppUpdateAlertData? = null

    /** Starts the store's update flow for the offered update; with none offered there is nothing to start. */
    @JvmStatic
    fun startUpdateFlow(activity: Activity) {
    }

    /** The store's update flow answered; with no flow started there is nothing to finish. */
    @JvmStatic
    fun onActivityResult(requestCode: Int, resultCode: Int) {
    }

    /** Called once an update is downloaded; none is ever downloaded here. */
    @JvmStatic
    fun setOnUpdateDownloaded(listener: () -> Unit) {
    }
}
