package com.zoho.support.module.notification

import android.content.Context
import android.content.Intent
import androidx.core.app.JobIntentService
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.zoho.support.util.AppUtils
import com.zoho.support.util.OAuthHelper

/**
 * Finishes a sign-out that was made offline. SignOutHelper.signOut keeps the steps it could not run
 * as per-user flags keyed by the zuid hash ("zuidHash" input); once the network is back, the
 * notification deregistration and the remote logout run here and their flags are cleared.
 */
class OfflineSignOutWorker(context: Context, params: WorkerParameters) : Worker(context, params) {

    override fun doWork(): Result {
        val hash = inputData.getString("zuidHash") ?: return Result.success()
        val deregisterKey = "offline_sign_out_pending_deregister_$hash"
        if (AppUtils.getUserBooleanOrDefault(deregisterKey, false)) {
            val service = Intent(applicationContext, RegisterNotificationService::class.java)
            service.putExtra("isRegister", false)
            service.putExtra("isDeregisterNotification", true)
            JobIntentService.enqueueWork(applicationContext, RegisterNotificationService::class.java, 1003, service)
            AppUtils.removeUserPreference(deregisterKey)
        }
        val logoutKey = "offline_sign_out_pending_logout_$hash"
        if (AppUtils.getUserBooleanOrDefault(logoutKey, false)) {
            OAuthHelper.logout(null, false)
            AppUtils.removeUserPreference(logoutKey)
        }
        return Result.success()
    }

    companion object {
        /** The steps need the server, so the work waits for a connection. */
        val constraints: Constraints = Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
    }
}
