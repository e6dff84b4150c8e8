/*
 * Builds and runs one-time work requests that fetch module views for an organization and its
 * departments when those views are not already stored. The companion turns string IDs into longs,
 * packs the org, departments and module names into the input Data, and tags each request both with
 * a shared tag and per org. doWork reads that data back on the IO dispatcher and retries when
 * there is no network. It then walks every module and department pair and fetches missing views
 * through the repository, reporting fetch errors instead of propagating them.
 */
package com.zoho.support.workers

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkerParameters
import app.prefs.ErrorReporter
import app.provider2.ViewProviders
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.util.AppUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ai.result.ModuleFilter

class DownloadOrgViewsWorker(private val appContext: Context, workerParams: WorkerParameters) :
    CoroutineWorker(appContext, workerParams) {


    companion object {

        /**
         * Passing an empty orgId gives the shared prefix tag, which every request built here
         * carries alongside its org-specific tag.
         */
        fun constructWorkerTag(orgId: String): String {
            return "ObraTia$orgId"
        }

        /**
         * IDs that are not valid longs become 0. For example, departments ["12", "x"] become [12,
         * 0], and doWork later removes the first 0.
         */
        fun downloadModuleViewsOneTimeWorkRequestByDeptId(orgId: String, associatedDepartments: Collection<String>, modules: List<Module>): OneTimeWorkRequest {
            return downloadModuleViewsOneTimeWorkRequest(
                    orgId.toLongOrNull() ?: 0,
                    associatedDepartments.map { it.toLongOrNull() ?: 0 },
                    modules
            )
        }

        private fun downloadModuleViewsOneTimeWorkRequest(orgId: Long, departmentIds: List<Long>, modules: List<Module>): OneTimeWorkRequest {
            val workConstraints = Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
            val data = Data.Builder()
                    .putLong("orgId", orgId)
                    .putLongArray("departmentIds", departmentIds.toLongArray())
                    .putStringArray("module", modules.map { it.name }.toTypedArray())
                    .build()
            return OneTimeWorkRequest.Builder(DownloadOrgViewsWorker::class.java)
                    .setConstraints(workConstraints)
                    .setInputData(data)
                    .addTag("downloadWorker")
                    .addTag(constructWorkerTag(""))
                    .addTag(constructWorkerTag(orgId.toString()))
                    .build()
        }
    }

    override suspend fun doWork(): Result {
        return withContext(Dispatchers.IO) {
            val moduleViewsRepository = ViewProviders.provideModuleViewsRepository()
            val orgId = inputData.getLong("orgId", 0)
            // remove(0L) removes only the first 0 entry. If more than one department then remains,
            // 0 is put back at the front, so [5, 0, 7] becomes [0, 5, 7] while [0, 5] stays [5].
            val departmentIds = inputData.getLongArray("departmentIds")?.toMutableList()?.also {
                it.remove(0L)
            } ?: mutableListOf()
            if (departmentIds.size > 1) {
                departmentIds.add(0, 0L)
            }
            val modules = inputData.getStringArray("module") ?: arrayOf("TICKETS")

            // Without a network no fetch is attempted, and the result asks WorkManager to run the
            // work again later.
            if (!AppUtils.isNetworkConnected()) {
                return@withContext Result.retry()
            }

            for (module in modules) {
                for (departmentId in departmentIds) {
                    val moduleFilter = ModuleFilter(orgId, 0, departmentId, Module.valueOf(module))
                    moduleFilter.addFlags(4)
                    // Views already present for a filter are not fetched again. A fetch error is
                    // reported and the loop moves on to the next department, so the worker still
                    // returns success.
                    if (!moduleViewsRepository.hasViews(moduleFilter)) {
                        try {
                            moduleViewsRepository.fetchViews(moduleFilter)
                        } catch (e: Exception) {
                            ErrorReporter.reportException(e)
                        }
                        // Continue with next department
                    }
                }

            }
            Result.success()
        }
    }

}
