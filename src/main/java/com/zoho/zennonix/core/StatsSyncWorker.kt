/*
 * A WorkManager background job that syncs app stats through ServiceLocator.reporter. When the
 * process has not set up ServiceLocator, it first seeds it with the app context and the log flag.
 */
package com.zoho.zennonix.core

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import app.core2.ServiceLocator

/**
 * Worker for syncing app stats.
 * This is a CoroutineWorker that runs in the background.
 */
class StatsSyncWorker(
    private val context: Context,
    private val workerParams: WorkerParameters
) : CoroutineWorker(context, workerParams) {

    override suspend fun doWork(): Result {
        if (!ServiceLocator.isInitialized()) {
            ServiceLocator.appContext = context
            ZennonixModule.setLogEnabledFlag(ZennonixClock.isDebuggable(context))
        }

        val success = ServiceLocator.reporter.sync()
        // A false sync result asks WorkManager to retry later instead of failing the work.
        return if (success) Result.success() else Result.retry()
    }
}
