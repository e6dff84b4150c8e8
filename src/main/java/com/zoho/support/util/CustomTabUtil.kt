package com.zoho.support.util

import android.app.Activity
import android.content.Context

/** The browser checks of the sign-in screens under the names they call ([ChromeBrowserUtils]). */
object CustomTabUtil {

    /** A browser that can host Custom Tabs (the Google sign-in page needs one). */
    @JvmStatic
    fun hasCustomTabsSupportedBrowser(context: Context): Boolean = ChromeBrowserUtils.canBindCustomTabsService(context)

    /** A browser that can show the account pages (Custom Tabs available). */
    @JvmStatic
    fun hasTLSSupport(context: Context): Boolean = ChromeBrowserUtils.isChromeCustomTabsAvailable(context)

    @JvmStatic
    fun isChromeInstalled(context: Context): Boolean = ChromeBrowserUtils.isChromeInstalled(context)

    @JvmStatic
    fun isChromeDisabled(context: Context): Boolean = ChromeBrowserUtils.isChromeDisabled(context)

    @JvmStatic
    fun openGoogleChromeApplicationDetailsSettings(activity: Activity) = ChromeBrowserUtils.openChromeAppSettings(activity)

    @JvmStatic
    fun openGoogleChromeAppInPlayStore(activity: Activity) = ChromeBrowserUtils.openChromeInPlayStore(activity)
}
