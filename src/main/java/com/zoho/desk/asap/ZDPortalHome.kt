package com.zoho.desk.asap

import android.app.Activity
import android.content.Intent
import com.zoho.desk.asap.api.ZohoDeskPortalSDK
import com.zoho.desk.asap.api.util.ZohoDeskAPIImpl
import com.zoho.desk.asap.common.activities.ZDPBaseActivity
import com.zoho.desk.asap.utils.ZDPortalHomeUtil

/**
 * The portal home screen's entry point. ZohoDeskAPIImpl.init calls init() by name; show opens the
 * home screen ("home" in ZDPBaseActivity) once the SDK is set up.
 */
object ZDPortalHome {

    @JvmStatic
    fun init() {
        if (ZohoDeskAPIImpl.checkInit()) {
            ZDPortalHomeUtil.getInstance().init()
        }
    }

    @JvmStatic
    fun setConfiguration(configuration: ZDPHomeConfiguration) {
        ZDPortalHomeUtil.getInstance().setConfiguration(configuration)
    }

    @JvmStatic
    fun show(activity: Activity) {
        if (ZDPortalHomeUtil.getInstance().checkInit()) {
            val intent = Intent(activity.applicationContext, ZDPBaseActivity::class.java)
            intent.putExtra("onLangChanged", "home")
            activity.startActivity(intent)
        } else {
            ZohoDeskPortalSDK.Logger.checkAndLogMessage("ZDPortalHome is not yet initialized.")
        }
    }
}
