/*
 * Static helpers, exposed to Java through JvmStatic: reading a query parameter from a URL, package
 * and notification checks, host and domain checks, zero padding, a login gate that redirects to
 * sign-in, and int bit-flag operations. isNotificationAllowed combines a per-user preference with
 * system and channel settings, depending on the API level.
 */
package com.zoho.support.util

import android.app.NotificationManager
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.NotificationManagerCompat

import com.zoho.support.R
import com.zoho.support.SSOLoginActivity
import com.zoho.support.authentication.AuthHandler

import java.net.URI
import java.net.URISyntaxException
import java.net.URL

object CommonUtils {

@JvmStatic
fun getQueryValue(urlStr: String, key: String): String? {
    var value: String? = null
    try {
        val url = URL(urlStr)
        val query = url.query
        if (query != null) {
            // The match must start the query or follow '&', otherwise null is returned at once.
            // For "a=1&key=xy&b=2", the match at 4 follows '&', and the rest "key=xy&b=2" ends at
            // 6, giving "xy". As the last parameter, "a=1&key=xy" is split on '=' to give "xy".
            val startingIndexOfKey = query.indexOf("$key=", 0)
            if (startingIndexOfKey > -1) {
                if(startingIndexOfKey != 0 && query[startingIndexOfKey - 1] != '&') return null
                val queryString = query.substring(startingIndexOfKey)
                val endOfQueryParam = queryString.indexOf("&", 0)
                if (endOfQueryParam > 0) {
                    value = queryString.substring("$key=".length, endOfQueryParam)
                } else {
                    value = queryString.split("=")[1]
                }
            }
        }
    } catch (e: Exception) {
        // A malformed URL or a parse error is printed, and null is returned.
        e.printStackTrace()
    }

    return value
}

@JvmStatic
fun isPackageInstalled(context: Context, packageName: String): Boolean {
    val pm = context.packageManager
    try {
        // NameNotFoundException means the package is not installed.
        pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
        return true
    } catch (e: PackageManager.NameNotFoundException) {
        return false
    }

}


@JvmStatic
fun isNotificationAllowed(context: Context, channelId:String):Boolean{
    // The preference key is the setting name with the stored USER_ZUID value appended, and it
    // defaults to true.
    var isAppLevelNotificationAllowed = AppUtil.getFromUserSharedPreferences("allowPushNotificationSettings" + AppUtil.getSharedPreferences(
            "USER_ZUID", ""), true)

    // Android O and later also require the channel check. KitKat up to O use only the app-wide
    // system switch, and older releases rely on the preference alone.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        return isAppLevelNotificationAllowed && NotificationManagerCompat.from(context).areNotificationsEnabled() && isChannelDisabled(channelId)
    }
    else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
        return isAppLevelNotificationAllowed && NotificationManagerCompat.from(context).areNotificationsEnabled()
    }
    else {
        return isAppLevelNotificationAllowed
    }
}

@JvmStatic
fun isChannelDisabled(channelId:String) : Boolean {
    val channel = NotificationHelper.manager.getNotificationChannel(channelId)
    // True when the channel does not exist or is not blocked; only a blocked channel gives false.
    return channel == null || channel.importance != NotificationManager.IMPORTANCE_NONE
}

@JvmStatic
fun disableChannelList(channelId:String) : ArrayList<String> {
    // Collects the display names of all channels the user has blocked.
    var disabledChannelName = arrayListOf<String>()
    val channelList = NotificationHelper.manager.notificationChannels
    for (notifChannel in channelList) {
        // IMPORTANCE_NONE means the user blocked the channel.
        if (notifChannel.importance == NotificationManager.IMPORTANCE_NONE) {
            disabledChannelName.add(notifChannel.name.toString())
        }
    }
    return disabledChannelName
}

@JvmStatic
fun isZohoURL(urlStr: String) : Boolean {
    // Regex.matches requires the whole string to match the domain pattern held in AppConstants.
    return AppConstants.zohoDomainRegex.matches(urlStr)
}

@JvmStatic
@Throws(URISyntaxException::class)
fun getBaseDomain(url : String) : String {
    val uri = URI(url)
    // Drops the host up to and including its first dot, so "desk.example.com" gives "example.com".
    // A host with no dot is returned whole.
    return uri.host.substring(uri.host.indexOf('.')+1)
}

@JvmStatic
fun correctToTwoDigits(decimalvalue:Int) : String {
    var value = decimalvalue.toString()
    // 5 becomes "05"; 123 and -5 already have two or more characters and stay as they are.
    return value.padStart(2, '0')
}

@JvmStatic
fun checkLoginAndRedirect(activity: Activity) : Boolean {
    // Returns true after starting the login screen and finishing the activity, so callers should
    // stop their own setup when it returns true.
    if (!AuthHandler.getInstance().isUserSignedIn()) {
        AppUtil.showStatusToastMessage(activity,activity.getString(R.string.login_please_login_to_continue))
        activity.startActivity(Intent(activity, SSOLoginActivity::class.java))
        activity.finish()
        return true
    }
    return false
}

/**
 * The infix and binds tighter than !=, so this is true when any bit of flags is set in value.
 */
@JvmStatic
fun hasFlags(value:Int, flags:Int)= value and flags != 0

/**
 * Both bounds are inclusive.
 */
@JvmStatic
fun inRange(value:Int, min:Int, max:Int) = min <= value && max >= value

@JvmStatic
fun setFlags(value:Int, flags:Int) = value or flags
@JvmStatic
fun unsetFlags(value:Int, flags:Int) = value and flags.inv()
}
