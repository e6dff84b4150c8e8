/*
 * Schedules and runs a one-time download of a department's agents (type 1) or teams (type 2).
 * createRequest turns the string ids into longs, and buildRequest packs them with the type into
 * input data. It also requires a connected network, asks for expedited execution and tags the
 * request. doWork reads the same keys back on the IO dispatcher and retries while offline. It then
 * calls the service that matches the type, reporting exceptions instead of failing.
 * getForegroundInfo supplies the notification WorkManager needs when expedited work runs as a
 * foreground service.
 */
package com.zoho.support.workers

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ForegroundInfo
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkerParameters
import android.os.Build
import androidx.core.app.NotificationCompat
import app.prefs.ErrorReporter
import app.provider.AppProviders
import ai.result.ModuleFilter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.zoho.support.R
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.util.AppUtils
import com.zoho.support.util.NotificationHelper
import media.AgentCache

/**
 *  Worker to download the agents or teams data of a department
 */
class ExpediteDownloadWorker(private val context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params) {

    companion object {

        // type 1 is agents, 2 is teams
        fun buildPath(type: Int, orgId: String, departmentId: String): String {
            // For any type other than 1 or 2, the orgId argument comes back unchanged as the key.
            return when (type) {
                1 -> AgentCache.buildModuleKey(orgId, departmentId, Module.AGENTS)
                2 -> AgentCache.buildModuleKey(orgId, departmentId, Module.TEAMS)
                else -> orgId
            }
        }

        fun createRequest(orgId: String, departmentId: String, type: Int): OneTimeWorkRequest {
            // An empty or unparseable id becomes 0, for example "abc" gives 0L, and the work is
            // still enqueued with that value.
            val id = orgId.toLongOrNull() ?: 0L
            val did = departmentId.toLongOrNull() ?: 0L
            return buildRequest(id, did, type)
        }

        private fun buildRequest(orgId: Long, departmentId: Long, type: Int): OneTimeWorkRequest {
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            // These keys must match the ones doWork reads, including the lowercase "departmentid".
            val data = Data.Builder()
                .putInt("type", type)
                .putLong("orgId", orgId)
                .putLong("departmentid", departmentId)
                .build()

            return OneTimeWorkRequestBuilder<ExpediteDownloadWorker>()
                .setConstraints(constraints)
                .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
                .setInputData(data)
                .addTag("downloadWorker")
                .addTag(buildPath(type, "", ""))
                .addTag(buildPath(type, orgId.toString(), departmentId.toString()))
                .build()
        }
    }

    override suspend fun doWork(): Result {

        return withContext(Dispatchers.IO) {
            val orgId = inputData.getLong("orgId", 0L)
            val departmentId = inputData.getLong("departmentid", 0L)
            // A missing type defaults to 0, which matches neither branch, so the worker succeeds
            // without fetching anything.
            val type = inputData.getInt("type", 0)

            // Connectivity can drop after the network constraint was met, so the worker asks
            // WorkManager to reschedule instead of failing.
            if (!AppUtils.isNetworkConnected()) {
                return@withContext Result.retry()
            }

            when (type) {
                1 -> {
                    val moduleFilter = ModuleFilter(orgId,0L,departmentId,Module.AGENTS)
                    try {
                        AppProviders.ServiceProvider.getAssetService().fetchAllAgents(moduleFilter)
                    }catch (e: Exception)
                    {
                        // The exception is reported and swallowed, and the worker still returns
                        // success, so a failed download is not retried.
                        ErrorReporter.reportException(e)
                    }
                }

                2 -> {
                    val moduleFilter = ModuleFilter(orgId,0L,departmentId,Module.TEAMS)
                    try {
                        AppProviders.ServiceProvider.getDashboardService().fetchAndStoreList(moduleFilter)
                    }catch (e: Exception)
                    {
                        ErrorReporter.reportException(e)
                    }
                }
            }


            // Returned for every path that gets past the connectivity check, whatever the fetch
            // outcome.
            Result.success()
        }
    }

    override suspend fun getForegroundInfo(): ForegroundInfo {
        val progress = applicationContext.getString(R.string.attachment_option_disabled_message)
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

        // Fixed id 14, distinct from the ids 12 and 13 that EncryptionWorker uses.
        return ForegroundInfo(14, notification)
    }

}
