/*
 * Runs as a foreground coroutine worker that migrates the app databases to encrypted or
 * unencrypted form, chosen by an integer "actionType" input. doWork first shows an ongoing
 * notification through createNotification and setForeground. It then calls
 * DatabasePassphraseManager.migrateDatabases with true or false. Only when that succeeds does it
 * record in the encrypted default preferences whether encryption is required. The outcome goes
 * back as output data holding "Status" and the action type, and any exception thrown inside the
 * try block turns into a failure result.
 */
package com.zoho.support.workers

import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ForegroundInfo
import androidx.work.WorkerParameters
import app.database.DatabasePassphraseManager
import app.database.EncryptedPreferencesManager
import com.zoho.support.R
import com.zoho.support.util.AppUtils
import com.zoho.support.util.NotificationHelper

/**
 * Encrypts or decrypts the app databases depending on the action type,
 * stores the resulting state in preferences and runs in the foreground
 * while doing so.
 */
class EncryptionWorker(appContext: Context, params: WorkerParameters) : CoroutineWorker(appContext, params) {
    private val notificationManager : NotificationManager = appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    companion object

    // actionType 1 encrypts, 2 decrypts
    private fun createNotification(actionType: Int): ForegroundInfo {
        // Any actionType other than 1, not only 2, gets notification id 13 and the decryption
        // text.
        val notificationId = if (actionType == 1) 12 else 13
        val progress = if (actionType == 1) {
            applicationContext.getString(R.string.notification_encryption)
        } else {
            applicationContext.getString(R.string.notification_decryption)
        }
        // Notification channels exist only from Android O, so the helper is called only on those
        // versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationHelper.createSyncChannel()
        }
        val notification = NotificationCompat.Builder(applicationContext, "DeskSyncChannel")
            .setContentTitle(progress)
            .setTicker(progress)
            .setSmallIcon(R.drawable.ic_notification)
            .setProgress(0, 0, true)
            .setOngoing(true)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .build()
        return ForegroundInfo(notificationId, notification)
    }

    override suspend fun doWork(): Result {
        try {
            // A request with no "actionType" key defaults to 1, so it encrypts.
            val actionType = inputData.getInt("actionType", 1)
            AppUtils.writeLog(if (actionType == 1) " encryption" else " decryption  worker started ")
            val foregroundInfo = createNotification(actionType)
            setForeground(foregroundInfo)

            val success = when (actionType) {
                1 -> DatabasePassphraseManager.migrateDatabases(applicationContext, true)
                // Any other value, for example 3, returns success with no output data and leaves
                // the preference untouched.
                2 -> DatabasePassphraseManager.migrateDatabases(applicationContext, false)
                else -> return Result.success()
            }

            // On failure the stored flag keeps its previous value, but the output still reports
            // Status false.
            if (success) {
                // commit() writes synchronously, so the flag is stored before the worker returns
                // its result.
                EncryptedPreferencesManager.getDefaultPrefs(applicationContext).edit()
                    .putBoolean("isEncryptionRequired",
                        actionType == 1)
                    .commit()
            }
            val data = Data.Builder()
                .putBoolean("Status", success)
                .putInt("actionType",actionType)
                .build()
            AppUtils.writeLog(if (actionType == 1) " encryption" else " decryption  worker finished ")
            return Result.success(data)
        } catch (_: Exception) {
        }
        // Reached only after an exception in the try block, which is swallowed without logging.
        return Result.failure()
    }
}
