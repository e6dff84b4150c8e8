/*
 * A stateless object of one-line helpers: clock reads, private shared preferences, package and
 * build details, screen, battery, carrier and connectivity checks, and a database wrapper. Several
 * functions return what another one returns, such as now, getSharedPrefs, encryptPayload,
 * isDeviceOnline and getAppReleaseVersion. Some helpers ignore their Context or Activity argument
 * and read ServiceLocator instead. ServiceLocator also serves the helpers that take no context.
 */
package com.zoho.zennonix.core

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.ApplicationInfo
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.BatteryManager
import android.os.Build
import android.telephony.TelephonyManager
import app.core.ZennonixDatabase
import app.core2.ServiceLocator
import com.zoho.zennonix.core.device.DeviceOrientations
import com.zoho.zennonix.core.device.DeviceType
import java.util.Locale

/**
 * Device, app and time facts the analytics core reads, and its database access.
 */
object ZennonixClock {

    fun currentTimeMillis(): Long = System.currentTimeMillis()

    fun now(): Long = System.currentTimeMillis()

    /**
     * MODE_PRIVATE limits the file to this app's uid.
     */
    fun getSharedPreferences(context: Context, name: String): SharedPreferences =
        context.getSharedPreferences(name, Context.MODE_PRIVATE)

    fun getSharedPrefs(context: Context, name: String): SharedPreferences = getSharedPreferences(context, name)

    /**
     * Runs the block with the database from db.getDatabase() on the caller's coroutine context. No
     * dispatcher switch or transaction is added here.
     */
    suspend fun <T> withDatabase(db: ZennonixDatabase, block: suspend (ZennonixDB) -> T): T = block(db.getDatabase())

    /** The payload goes as it is (no key for the analytics server is at hand). */
    fun encrypt(context: Context, data: String): String = data

    fun encryptPayload(context: Context, data: String): String = encrypt(context, data)

    /** The data centre is the one the core preferences keep (none stored: "us"). */
    fun deviceDc(context: Context): String = ServiceLocator.prefs.getString("base_dc", null) ?: "us"

    /**
     * Null when the reporter holds no activity reference or when that reference returns null.
     */
    fun currentActivity(): Activity? = ServiceLocator.metricsReporter.activityRef?.get()

    /**
     * The activity argument is not read; the value is whatever ServiceLocator.config.getState()
     * returns.
     */
    fun trackingModeValue(activity: Activity): Int = ServiceLocator.config.getState()

    /**
     * Logging follows the installed app's debuggable flag, so it is on only in debuggable builds.
     */
    fun isLogEnabled(context: Context): Boolean = isDebuggable(context)

    fun isDebuggable(context: Context): Boolean =
        (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0

    fun getAppVersion(): String = getAppVersion(ServiceLocator.appContext)

    fun getAppVersion(context: Context): String = getAppVersionName(context)

    /**
     * A null versionName becomes an empty string.
     */
    fun getAppVersionName(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

    /**
     * The deprecated int versionCode is read here, not longVersionCode.
     */
    @Suppress("DEPRECATION")
    fun getAppVersionCode(context: Context): Int =
        context.packageManager.getPackageInfo(context.packageName, 0).versionCode

    fun getAppReleaseVersion(context: Context): String = getAppVersionName(context)

    fun getAppName(): String =
        ServiceLocator.appContext.applicationInfo.loadLabel(ServiceLocator.appContext.packageManager).toString()

    /** The "appversionid" the server takes: the app's version code (as the update request sends it). */
    fun appVersionId(context: Context): String = getAppVersionCode(context).toString()

    fun getSdkVersion(): String = Build.VERSION.SDK_INT.toString()

    fun getOsName(): String = "Android"

    fun getOsVersion(): String = Build.VERSION.RELEASE ?: ""

    /**
     * The context is not read.
     */
    fun getOsVersionCode(context: Context): Int = Build.VERSION.SDK_INT

    fun getDeviceModel(): String = Build.MODEL ?: ""

    /**
     * SCREENLAYOUT_SIZE_MASK keeps only the size bits, so both large and xlarge count as a tablet,
     * and small or normal counts as a phone.
     */
    fun isTablet(context: Context): Boolean =
        (context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE

    fun getDeviceType(): String =
        (if (isTablet(ServiceLocator.appContext)) DeviceType.TAB else DeviceType.PHONE).value

    /**
     * Uses the same test as getDeviceType: 1 for a tablet, 0 for a phone.
     */
    fun getDeviceTypeCode(context: Context): Int = if (isTablet(context)) 1 else 0

    /**
     * Uses the process default locale, not the context's configuration, in Locale.toString form
     * such as "en_US".
     */
    fun getDeviceLocale(context: Context): String = Locale.getDefault().toString()

    /**
     * Anything other than landscape, including an undefined orientation, reads as portrait.
     */
    fun getOrientation(context: Context): DeviceOrientations =
        if (context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) DeviceOrientations.LANDSCAPE else DeviceOrientations.PORTRAIT

    /**
     * Returns -1 when the battery service is missing; otherwise it is the capacity property, a
     * percentage.
     */
    fun getBatteryLevel(context: Context): Int =
        (context.getSystemService(Context.BATTERY_SERVICE) as? BatteryManager)?.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY) ?: -1

    fun getServiceProvider(context: Context): String =
        (context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)?.networkOperatorName ?: ""

    fun isNetworkAvailable(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        // Only the INTERNET capability of the active network is checked, not VALIDATED. No active
        // network gives null capabilities and so false.
        return cm.getNetworkCapabilities(cm.activeNetwork)?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
    }

    fun isDeviceOnline(context: Context): Boolean = isNetworkAvailable(context)

    fun getNetworkStatus(context: Context): String {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return "offline"
        val caps = cm.getNetworkCapabilities(cm.activeNetwork) ?: return "offline"
        // Any active network without Wi-Fi transport, ethernet included, reports "mobile".
        return if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) "wifi" else "mobile"
    }

    /**
     * Both string checks are case sensitive, so a model containing "emulator" in lower case does
     * not match.
     */
    fun isEmulator(): Boolean = Build.FINGERPRINT.startsWith("generic") || Build.MODEL.contains("Emulator")
}
