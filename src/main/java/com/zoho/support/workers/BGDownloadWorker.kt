/*
 * Downloads org-level data in the background through WorkManager: agents or teams for each
 * department, feature settings, attachment restrictions, or help-center modules, config and rules.
 * The companion object packs an operation code, org id and department ids into a
 * network-constrained one-time request with lookup tags. doWork reads those values back and
 * returns retry if it is offline. Otherwise it runs the matching branch on the IO dispatcher and
 * reports each caught failure to ErrorReporter.
 */
package com.zoho.support.workers

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkerParameters
import ai.result.ModuleFilter
import app.attachments2.FetchAttachmentRestrictions
import app.knowledgebase.DependencyModule
import app.prefs.ErrorReporter
import app.provider.AppProviders
import com.zoho.desk.data.DataSource
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.util.AppUtils
import com.zoho.support.util.UseCaseExecutor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import media.AgentCache
import usecase.ResultCallback
import usecase.UseCase

class BGDownloadWorker(
    private val appContext: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(appContext, workerParams) {

    companion object {
        /**
         * Prefixes the org id with a label for the operation code, so operation 2 with "42" gives
         * "Teams42" and unknown codes give the org id alone; passing "" yields the bare label,
         * which matches that operation's jobs for every org.
         */
        fun tagFor(operation: Int, orgId: String): String =
            when (operation) {
                1 -> "Agents$orgId"
                2 -> "Teams$orgId"
                3 -> "AIConfiguration$orgId"
                4 -> "AttachmentRestriction$orgId"
                5 -> "HelpCenterData$orgId"
                else -> orgId
            }

        fun createWorkRequest(orgId: String, associatedDepartments: Collection<String>, operation: Int): OneTimeWorkRequest {
            // Non-numeric ids become 0, so ["7", "x"] becomes [7, 0]; doWork then removes that 0
            // department entry before fetching.
            return buildWorkRequest(orgId.toLongOrNull() ?: 0L, associatedDepartments.map { it.toLongOrNull() ?: 0L }, operation)
        }

        private fun buildWorkRequest(orgId: Long, departmentIds: List<Long>, operation: Int): OneTimeWorkRequest {
            // WorkManager holds the job until some network is connected.
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()
            // The keys "type", "orgId" and "departmentIds" must match the ones doWork reads.
            val inputData = Data.Builder()
                .putInt("type", operation)
                .putLong("orgId", orgId)
                .putLongArray("departmentIds", departmentIds.toLongArray()).build()

            // Three tags let callers find all download jobs, one operation's jobs across orgs, or
            // one operation for one org.
            return OneTimeWorkRequest.Builder(BGDownloadWorker::class.java)
                .setConstraints(constraints)
                .setInputData(inputData)
                .addTag("downloadWorker")
                .addTag(tagFor(operation, ""))
                .addTag(tagFor(operation, orgId.toString()))
                .build()
        }
    }

    override suspend fun doWork(): Result {
        // Missing keys default to 0, and operation 0 falls through to the empty else branch.
        val orgId = inputData.getLong("orgId", 0L)
        val operation = inputData.getInt("type", 0)
        val filterDepartmentIds =
            inputData.getLongArray("departmentIds")?.toMutableList()?.apply {
                remove(0L)
            } ?: ArrayList<Long>()

        // Returning retry lets WorkManager reschedule the job instead of running every fetch while
        // offline.
        if (!AppUtils.isNetworkConnected())
            return Result.retry()
        withContext(Dispatchers.IO) {

            when (operation) {
                2 -> {
                    // Each department is fetched on its own, so a failure is reported and the loop
                    // moves on to the next id.
                    filterDepartmentIds.forEach { deptId ->
                        val moduleFilter = ModuleFilter(orgId, 0L, deptId, Module.TEAMS)
                        try {
                            AppProviders.ServiceProvider.run { dashboardService.fetchAndStoreList(moduleFilter) }
                            try {
                                // The cache key is set to 3 only after the fetch returns, and a
                                // failing write is caught separately from a failing fetch.
                                AppUtils.setAppInt(AgentCache.getCacheKey(orgId, deptId, Module.TEAMS), 3)
                            } catch (e: Exception) {
                                ErrorReporter.reportException(e)
                            }
                        } catch (e: Exception) {
                            ErrorReporter.reportException(e)
                        }
                    }
                }

                1 -> {
                    filterDepartmentIds.forEach { deptId ->
                        val moduleFilter = ModuleFilter(orgId, 0L, deptId, Module.AGENTS)

                        try {
                            AppProviders.ServiceProvider.run { assetService.fetchAllAgents(moduleFilter) }
                            // Here the cache write shares the fetch's try block, so a failed fetch
                            // skips the write.
                            AppUtils.setAppInt(AgentCache.getCacheKey(orgId, deptId, Module.AGENTS), 3)
                        } catch (e: Exception) {
                            ErrorReporter.reportException(e)
                        }
                    }
                }

                3 -> {
                    // Department 0 is passed because these settings are requested for the whole
                    // org.
                    val moduleFilter = ModuleFilter(orgId, 0L, 0L, Module.AGENTS)

                    try {
                        AppProviders.ServiceProvider.cacheService.loadFeatures(moduleFilter, true)
                    } catch (e: Exception) {
                        ErrorReporter.reportException(e)
                    }

                    // A separate try means the ticket features are still fetched when loading
                    // agent features fails.
                    val moduleFilter1 = ModuleFilter(orgId, 0L, 0L, Module.TICKETS)
                    try {
                        AppProviders.ServiceProvider.sessionService.fetchSupportedFeatures(moduleFilter1, true)
                    } catch (e: Exception) {
                        ErrorReporter.reportException(e)
                    }
                }

                4 -> {
                    try {
                        val filter = ModuleFilter(orgId, 0L, 0L, Module.TICKETS)
                        val requestValue = FetchAttachmentRestrictions.RequestValue(filter, true)

                        val usecase = AppProviders.UseCaseProvider.createCatalogUseCase()
                        // The !! turns a null use case into a NullPointerException, which the
                        // catch below reports.
                        UseCaseExecutor.execute(usecase!!, requestValue, object : ResultCallback {
                            override fun onError(errorResponse: ErrorResponse) {

                            }

                            override fun onSuccess(response: UseCase.ResponseValue) {

                            }
                        })
                    } catch (e: Exception) {
                        ErrorReporter.reportException(e)
                    }
                }

                5 -> {
                    try {
                        // Module data, config and rules each have their own try, so one failing
                        // fetch does not stop the others.
                        DependencyModule.instance.createModuleGateway().fetch(DataSource.NETWORK_THEN_CACHE, orgId)
                    } catch (e: Exception) {
                        ErrorReporter.reportException(e)
                    }

                    try {
                        DependencyModule.instance.createConfigGateway().fetch(DataSource.NETWORK_THEN_CACHE, orgId)
                    } catch (e: Exception) {
                        ErrorReporter.reportException(e)
                    }

                    try {
                        // The custom-module filter fills its remaining parameters with zero, empty
                        // strings and empty lists.
                        val moduleFilter = ModuleFilter(
                            orgId, 0L, 0L, Module.CUSTOM_MODULE, 0L, "", "", "", "",
                            "", "", "", "", ArrayList(), ArrayList()
                        )
                        AppProviders.ServiceProvider.ruleService.fetchAndStoreList(moduleFilter)
                    } catch (e: Exception) {
                        ErrorReporter.reportException(e)
                    }
                }

                else -> {}
            }
        }

        // Fetch failures caught inside the branches still end in success, so they never cause a
        // retry.
        return Result.success()
    }
}
