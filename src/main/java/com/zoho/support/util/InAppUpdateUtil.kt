/*
 * Finds out whether a newer app version exists through the Zennonix library, shows it in the
 * activity, starts the in-app update flow and opens the right store page. A check runs on a worker
 * thread, returns to the UI thread and is then handed to TaskExecutor, which writes the version
 * into a TextView and notifies the listener. Store detection maps the installer package name to an
 * AppStore value. Only Google Play and Samsung get a store deep link; every other case falls back
 * to a web page.
 */
package com.zoho.support.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.locale2.ThemeHelper
import app.provider.TaskExecutor
import app.session.TrackingStateManager
import com.zoho.zanalytics.AppUpdateAlertData
import com.zoho.zennonix.appupdates.ZennonixInAppUpdates
import com.zoho.support.R

class InAppUpdateUtil {

    /**
     * status is the stored APP_UPDATE_DISMISSED preference, read at the moment the message is
     * shown.
     */
    interface UpdateListener {

        fun onUpdateAvailable(version: String, status: Int)

    }

    enum class AppStore {
        GOOGLE_PLAY, SAMSUNG_GALAXY, AMAZON, HUAWEI, XIAOMI, OPPO, VIVO, UNKNOWN;

        companion object {
            /**
             * A null or unrecognised installer, for example a sideloaded build, maps to UNKNOWN.
             */
            fun fromInstallerPackage(packageName: String?): AppStore = when (packageName) {
                "com.android.vending" -> GOOGLE_PLAY
                "com.sec.android.app.samsungapps" -> SAMSUNG_GALAXY
                "com.amazon.venezia" -> AMAZON
                "com.huawei.appmarket" -> HUAWEI
                "com.xiaomi.market" -> XIAOMI
                "com.oppo.market" -> OPPO
                "com.vivo.appstore" -> VIVO
                else -> UNKNOWN
            }
        }
    }

    @Suppress("DEPRECATION")
    private fun resolveInstallStore(context: Context): AppStore {
        val packageName = try {
            // API 30 and later use getInstallSourceInfo; older versions use the deprecated
            // getInstallerPackageName.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                context.packageManager.getInstallSourceInfo(context.packageName).installingPackageName
            } else {
                context.packageManager.getInstallerPackageName(context.packageName)
            }
        } catch (e: Exception) {
            // Any lookup failure gives null, which resolves to UNKNOWN.
            null
        }
        return AppStore.fromInstallerPackage(packageName)
    }

    /**
     * Does nothing when Zennonix is disabled. Otherwise the check runs on a new thread, and the
     * result is passed back to the UI thread before any view is touched.
     */
    fun checkForUpdate(activity: AppCompatActivity, listener: UpdateListener) {
        if (AppUtils.isZennonixEnabled()) {
            Thread {
                launchUpdateCheck(activity, listener)
            }.start()
        }
    }

    private fun launchUpdateCheck(activity: AppCompatActivity, listener: UpdateListener) {
        // The blocking fetch happens here, off the UI thread; a null result means no update
        // information.
        val updateAlert = ZennonixInAppUpdates.getUpdateInfo()
        activity.runOnUiThread {
            dispatchUpdateCheck(updateAlert, activity, listener)
        }
    }

    private fun dispatchUpdateCheck(updateAlert: AppUpdateAlertData?, activity: AppCompatActivity, listener: UpdateListener) {
        // When no alert data came back, nothing is shown and the listener is not called.
        if (updateAlert != null) {
            TaskExecutor.post {
                showUpdateMessage(updateAlert, activity, listener)
            }
        }
    }

    private fun showUpdateMessage(updateAlert: AppUpdateAlertData, activity: AppCompatActivity, listener: UpdateListener) {
        val status = AppUtils.getIntPref("APP_UPDATE_DISMISSED")
        val version = updateAlert.currentVersion
        // A null or empty version skips both the text and the listener call.
        if (!TextUtils.isEmpty(version)) {
            // The activity's layout must contain this id as a TextView, or the cast throws.
            val msg = activity.findViewById<View>(R.id.update_available_msg) as TextView
            // For a version "5.2" the string resource is formatted with "5.2" as its argument.
            msg.text = activity.getString(R.string.version_is_available, version)
            listener.onUpdateAvailable(version, status)
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (AppUtils.isZennonixEnabled()) {
            ZennonixInAppUpdates.onActivityResult(requestCode, resultCode)
        }
    }

    fun startUpdate(activity: AppCompatActivity) {
        // Exceptions from starting the flow are dropped, so a failed start leaves the screen as it
        // was.
        try {
            if (AppUtils.isZennonixEnabled()) {
                // The tracking code is set to the alert theme resource before the flow begins.
                TrackingStateManager.setTrackingCode(ThemeHelper.zennonixAlertThemeRes)
                ZennonixInAppUpdates.startUpdateFlow(activity)
                // After the download finishes, the app download service is started through
                // refreshUpdateState.
                ZennonixInAppUpdates.setOnUpdateDownloaded {
                    refreshUpdateState()
                }
            }
        } catch (e: Exception) {
        }
    }

    private fun refreshUpdateState() {
        AppUtils.startAppDownloadService()
    }

    fun isInstalledFromGooglePlay(context: Context): Boolean {
        // UNKNOWN and every other store give false.
        return resolveInstallStore(context) == AppStore.GOOGLE_PLAY
    }

    fun openStorePage(context: Context) {
        val appStore = resolveInstallStore(context)
        val appPackageName = "com.example.helpdesk"

        // setPackage pins each intent to the store app, so it does not open in another handler.
        val deepLinkIntent = when (appStore) {
            AppStore.GOOGLE_PLAY -> Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse("market://details?id=$appPackageName")
                setPackage("com.android.vending")
            }
            AppStore.SAMSUNG_GALAXY ->Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse("samsungapps://ProductDetail/$appPackageName")
                setPackage("com.sec.android.app.samsungapps")
            }
            else -> null
        }

        // For example SAMSUNG_GALAXY gets the Galaxy Store web page, while AMAZON or UNKNOWN get
        // the Play web page.
        val webUrl = when (appStore) {
            AppStore.SAMSUNG_GALAXY -> "https://galaxystore.samsung.com/detail/$appPackageName"
            else -> "https://play.google.com/store/apps/details?id=$appPackageName"
        }

        // A missing deep link or a failed launch both end in the catch below, which opens webUrl
        // instead.
        try {
            if (deepLinkIntent != null) {
                try {
                    context.startActivity(deepLinkIntent)
                } catch (e: ActivityNotFoundException) {
                    throw e
                }
            } else {
                // Throwing here sends stores without a deep link to the web fallback.
                throw ActivityNotFoundException()
            }
        } catch (e: Exception) {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(webUrl)))
        }
    }

}
