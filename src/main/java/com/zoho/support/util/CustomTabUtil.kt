package com.zoho.support.util

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.support.c.b_2
import android.support.c.d

import com.zoho.support.R

object CustomTabUtil {

    const val GOOGLE_CHROME_PACKAGE_NAME = "com.android.chrome"
    const val MOZILLA_FIREFOX_PACKAGE_NAME = "org.mozilla.firefox"

    @JvmStatic
    fun isChromeInstalled(context: Context): Boolean {
        return CommonUtils.isPackageInstalled(context, GOOGLE_CHROME_PACKAGE_NAME)
    }

    @JvmStatic
    @Throws(PackageManager.NameNotFoundException::class)
    fun isChromeDisabled(context: Context): Boolean {
        val pm = context.packageManager
        // getApplicationInfo throws NameNotFoundException when Chrome is absent, so check
        // isChromeInstalled first.
        val ai = pm.getApplicationInfo(GOOGLE_CHROME_PACKAGE_NAME, 0)
        return !ai.enabled
    }

    @JvmStatic
    fun isMozillaFirefoxInstalled(context: Context): Boolean {
        return CommonUtils.isPackageInstalled(context, MOZILLA_FIREFOX_PACKAGE_NAME)
    }

    /**
     * @param context
     * Picks Chrome, or the first available CustomTabs provider when Chrome is not one of them,
     * and tries to bind to its CustomTabs service.
     * @return true if binding to the chosen package succeeded; false otherwise.
     */
    @JvmStatic
    fun hasCustomTabsSupportedBrowser(context: Context): Boolean {
        var hasCustomTabSupport = false

        val connection = object : d() {
            override fun onCustomTabsServiceConnected(componentName: ComponentName, customTabsClient: b_2) {
            }

            override fun onServiceDisconnected(componentName: ComponentName) {
            }
        }

        //get the available custom tabs providers
        val packages = getCustomTabsPackages(context)
        // Chrome wins whenever it is listed, and is also the fallback when no provider was found,
        // so an empty list still yields a bind attempt on Chrome.
        val pkgName = if (packages.size == 0 || packages.contains(GOOGLE_CHROME_PACKAGE_NAME)) {
            GOOGLE_CHROME_PACKAGE_NAME
        } else {
            packages[0]
        }

        // Try binding to that custom tabs provider.
        val result = b_2.a(context, pkgName, connection)
        // The connection is released at once; only whether the call succeeded is kept, so the
        // empty callbacks do no work.
        if (result) {
            // If anything is connected then support is there.
            hasCustomTabSupport = true
            context.unbindService(connection)
        }
        return hasCustomTabSupport
    }

    /**
     * @param context
     * Find all the apps capable of handling VIEW action for http URLs. If it has a
     * service for custom tabs in it, we add it as a CustomTabs provider package.
     * @return ArrayList of the package names of all the available CustomTabs providers.
     */
    private fun getCustomTabsPackages(context: Context): ArrayList<String> {
        val pm = context.packageManager
        // VIEW intent for an http URL.
        val activityIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.browser-probe.example"))

        // Get all apps that can handle VIEW intents.
        val resolvedActivityList = pm.queryIntentActivities(activityIntent, 0)
        val packagesSupportingCustomTabs = ArrayList<String>()
        // One package can own several matching activities, so a name may be added more than once;
        // the caller here only uses contains and the first entry.
        for (info in resolvedActivityList) {
            val serviceIntent = Intent()
            // Browsers that open the URL but expose no service for this action are left out.
            serviceIntent.action = "android.support.customtabs.action.CustomTabsService"
            serviceIntent.setPackage(info.activityInfo.packageName)
            // Check if this package also resolves the Custom Tabs service.
            if (pm.resolveService(serviceIntent, 0) != null) {
                packagesSupportingCustomTabs.add(info.activityInfo.packageName)
            }
        }
        return packagesSupportingCustomTabs
    }

    @JvmStatic
    fun openGoogleChromeApplicationDetailsSettings(activity: Activity) {
        val packageUri = Uri.fromParts("package", GOOGLE_CHROME_PACKAGE_NAME, null)
        val uninstallIntent = Intent()
        uninstallIntent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        // The settings screen is started in its own task.
        uninstallIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        uninstallIntent.data = packageUri
        activity.startActivity(uninstallIntent)
    }

    @JvmStatic
    fun openGoogleChromeAppInPlayStore(activity: Activity) {
        val uri = Uri.parse("market://details?id=" + GOOGLE_CHROME_PACKAGE_NAME)
        val goToMarket = Intent(Intent.ACTION_VIEW, uri)
        // resolveActivity is null when nothing handles the market: scheme, so a toast is shown
        // instead of startActivity throwing.
        if (goToMarket.resolveActivity(activity.packageManager) != null)
            activity.startActivity(goToMarket)
        else
            Utilities.toast(R.string.settings_error_unableToOpenGooglePlay)
    }

    @JvmStatic
    fun hasTLSSupport(context: Context): Boolean {
        // Short-circuits, so the browser check only runs below API 20.
        return doWebviewHasTLSSupport() || hasCustomTabsSupportedBrowser(context)
    }

    @JvmStatic
    fun doWebviewHasTLSSupport(): Boolean {
        // KITKAT_WATCH is API level 20.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH
    }
}
