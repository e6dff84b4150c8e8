/*
 * Wraps ZAnalytics calls in top-level functions, exposed to Java as ZAnalyticsUtil, covering user
 * setup, tracking and crash-report switches, the last-session crash dialog and event logging.
 * initializeZAnalytics reads the stored email and the server domain and passes them to the private
 * initialize, which registers the analytics user. Most wrappers catch any Exception and only print
 * its stack trace, so analytics errors do not reach their callers. The crash-dialog overload with
 * a session number, getUserDetails and changeUserToInactive let exceptions propagate.
 */
@file:JvmName("ZAnalyticsUtil")

package com.zoho.support

import android.app.Activity
import android.app.Application

import com.zoho.support.util.AppUtil
import com.zoho.support.util.ZSupportAPICallHandler
import com.zoho.zanalytics.ZAnalytics
import com.zoho.zanalytics.ZAnalyticsEvents
import com.zoho.zanalytics.ZAnalyticsUser

import java.util.HashMap

/**
 * Registers the user without a consent prompt. If no details are stored for the email, the given
 * email and DCL values are used with ANONYMOUS. Otherwise the stored email and DCL values are
 * reused and the type follows the stored flags: anonymous tracking gives ANONYMOUS, else crash
 * reporting on gives WITH_ID, else DONT_TRACK.
 */
private fun initialize(email: String, isPfx: String, dclPfx: String, dclBd: String) {
    try {
        val userDetails = ZAnalytics.getUserDetails(email)
        if (userDetails == null) {
            ZAnalytics.getUserInstance().setEmailId(email).setDCL(isPfx, dclPfx, dclBd).setUserWithNoConsent(ZAnalytics.User.DefaultType.ANONYMOUS)
        } else {
            var type = ZAnalytics.User.DefaultType.ANONYMOUS
            if (userDetails.isTrackingAnonymously)
                type = ZAnalytics.User.DefaultType.ANONYMOUS
            else if (userDetails.isCrashReportingEnabled)
                type = ZAnalytics.User.DefaultType.WITH_ID
            else
                type = ZAnalytics.User.DefaultType.DONT_TRACK
            ZAnalytics.getUserInstance().setEmailId(userDetails.emailId).setDCL(userDetails.isPfx, userDetails.dclPfx, userDetails.dclBd).setUserWithNoConsent(type)
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }

}

fun showLastSessionCrashDialog(activity: Activity,cci: ZAnalytics.CrashConsentInterface) {
    try {
        // Passes crash session 0; use the overload below to choose another session.
        ZAnalytics.showLastSessionCrashedDialog(activity, 0, cci)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

fun showLastSessionCrashDialog(activity: Activity, crashSession: Int,cci: ZAnalytics.CrashConsentInterface) {
    ZAnalytics.showLastSessionCrashedDialog(activity, crashSession, cci)
}

fun enableOrDisableZAnalyticsTracking(enable: Boolean, application: Application) {
    try{
        if(enable)
            ZAnalytics.enable(application)
        else
            ZAnalytics.disable(application)
    }catch(e:Exception){
        e.printStackTrace()
    }
}

fun enableOrDisableCrashReporting(enable: Boolean) {
    try {
        if (enable)
            ZAnalytics.reportCrashForCurrentUser()
        else
            ZAnalytics.dontReportCrashForCurrentUser()
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

fun enableOrDisableAnonymousTracking(enable: Boolean) {
    try {
        if (enable)
            ZAnalytics.getUserInstance().trackAnonymously()
        else
            ZAnalytics.getUserInstance().trackWithEmailId()
    } catch (e: Exception) {
        e.printStackTrace()
    }
}


fun getUserDetails(email: String?): ZAnalyticsUser? {
    val userDetails = ZAnalytics.getUserDetails(email)
    return userDetails
}

fun changeUserToInactive() {
    ZAnalytics.getUserInstance().removeUser()
}

fun trackEvent(eventName: String?) {
    try {
        ZAnalyticsEvents.addEvent(eventName)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

fun trackEvent(eventName: String?, groupName: String?) {
    try {
        ZAnalyticsEvents.addEvent(eventName, groupName)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

fun trackEvent(eventName: String, groupName: String, propertiesMap: HashMap<String, String>) {
    try {
        ZAnalyticsEvents.addEvent(eventName, groupName, propertiesMap)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

fun initializeZAnalytics() {

    try {
        val email = AppUtil.getSharedPreferences("email")
        val dcd=ZSupportAPICallHandler.getZohoDomain(ZSupportAPICallHandler.isLocalServer())
        // The stored email, a fixed "false" flag, an empty DCL prefix and the domain chosen by
        // whether a local server is in use only matter when no details are stored for the email
        // yet.
        initialize(email, "false", "", dcd)
    } catch (e: Exception) {
        e.printStackTrace()

    }

}
