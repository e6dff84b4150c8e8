/*
 * Detects whether a Custom Tabs browser can be used, and sends the user to Chrome's Play Store
 * page or its system settings page when it can't. findCustomTabsPackages lists browsers that also
 * export the Custom Tabs service, canBindCustomTabsService picks one of them and test-binds it,
 * and isChromeCustomTabsAvailable combines that probe with isCustomTabsSupported. No method keeps
 * state between calls; the Chrome package name is the only shared value.
 */
package com.zoho.support.util

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsServiceConnection
import com.zoho.support.R

object ChromeBrowserUtils {

    private const val defaultPackageName = "com.android.chrome"

    @JvmStatic
    fun isCustomTabsSupported(): Boolean {
        return true
    }

    /**
     * Resolves every activity for a plain web VIEW intent, then keeps a package only if
     * resolveService finds the Custom Tabs service action in that same package; an empty list
     * means no browser qualifies.
     */
    private fun findCustomTabsPackages(context: Context): ArrayList<String> {
        val packageManager = context.packageManager
        // VIEW intent for a web URL.
        val activityIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.sample-site.example"))
        // Get all apps that can handle VIEW intents.
        val resolvedActivityList = packageManager.queryIntentActivities(activityIntent, 0)
        val packagesSupportingCustomTabs = ArrayList<String>()
        for (info in resolvedActivityList) {
            val serviceIntent = Intent()
            serviceIntent.action = "android.support.customtabs.action.CustomTabsService"
            serviceIntent.setPackage(info.activityInfo.packageName)
            // Check if this app also provides a Custom Tabs service.
            if (packageManager.resolveService(serviceIntent, 0) != null) {
                packagesSupportingCustomTabs.add(info.activityInfo.packageName)
            }
        }
        return packagesSupportingCustomTabs
    }

    @JvmStatic
    fun canBindCustomTabsService(context: Context): Boolean {
        // The connection exists only for this probe: both callbacks do nothing, and a successful
        // bind is released at once below.
        val connection = object : CustomTabsServiceConnection() {
            override fun onCustomTabsServiceConnected(componentName: ComponentName, customTabsClient: CustomTabsClient) {
                // do nothing
            }

            override fun onServiceDisconnected(componentName: ComponentName) {
                // do nothing
            }
        }

        var packageName: String
        val packages = findCustomTabsPackages(context)
        // Chrome is used whenever it is in the list, and also when the list is empty, so the bind
        // is still tried against Chrome; otherwise the first resolved browser is used.
        if (packages.size == 0 || packages.contains(defaultPackageName)) {
            packageName = defaultPackageName
        } else {
            packageName = packages[0]
        }
        val canBind = CustomTabsClient.bindCustomTabsService(context, packageName, connection)
        if (canBind) {
            context.unbindService(connection)
        }
        return canBind
    }

    @JvmStatic
    fun isChromeCustomTabsAvailable(context: Context): Boolean {
        // isCustomTabsSupported returns true, so the || short-circuits and this returns true
        // without calling canBindCustomTabsService.
        return isCustomTabsSupported() || canBindCustomTabsService(context)
    }

    @JvmStatic
    fun isChromeDisabled(context: Context): Boolean {
        val packageManager = context.packageManager
        // getApplicationInfo throws PackageManager.NameNotFoundException when Chrome isn't
        // installed, so isChromeInstalled has to be true before this is called.
        val appInfo = packageManager.getApplicationInfo(defaultPackageName, 0)
        return !appInfo.enabled
    }

    @JvmStatic
    fun isChromeInstalled(context: Context): Boolean {
        return context.isPackageInstalled(defaultPackageName)
    }

    @JvmStatic
    fun openChromeInPlayStore(activity: Activity) {
        val uri = Uri.parse("market://details?id=" + defaultPackageName)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        // Resolving first avoids ActivityNotFoundException on devices with no handler for market
        // links; the error toast is shown instead.
        if (intent.resolveActivity(activity.packageManager) != null) {
            activity.startActivity(intent)
        } else {
            ToastHelper.instance.showErrorToast(R.string.settings_error_unableToOpenGooglePlay)
        }
    }

    @JvmStatic
    fun openChromeAppSettings(activity: Activity) {
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        // FLAG_ACTIVITY_NEW_TASK opens the settings screen in its own task, and the package URI
        // points the screen at Chrome's details page.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        val uri = Uri.fromParts("package", defaultPackageName, null)
        intent.data = uri
        activity.startActivity(intent)
    }

}
