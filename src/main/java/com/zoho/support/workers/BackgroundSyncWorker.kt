/*
 * Runs one of several background sync jobs for an organization, chosen by the integer action in
 * the worker's input data together with an orgId string. doWork sends each action to private
 * helpers that build a request object from the org id and pass it to caches, a chart service, or
 * use cases run through UseCaseExecutor. Any exception that escapes a helper inside doWork's try
 * is caught and becomes Result.failure(), while normal completion of the chosen branch gives
 * Result.success(). The two use-case helpers block the worker thread with runBlocking on the IO
 * dispatcher until their use case returns.
 */
package com.zoho.support.workers

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.base.TicketData
import app.list.MarketplaceNavigator
import app.provider.AppProviders
import app.provider.TaskExecutor
import ai.result.ModuleFilter
import ai.result.Result2
import agent.usecases.AgentsListUseCase
import app.attachments2.FetchAttachmentRestrictions
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.util.AppUtils
import com.zoho.support.util.DepartmentCache
import com.zoho.support.util.OrgPermissionCache
import com.zoho.support.util.TicketUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import usecase.UseCaseExecutor

class BackgroundSyncWorker(
    private val appContext: Context,
    workerParams: WorkerParameters
) : Worker(appContext, workerParams) {

    companion object {
        private const val KEY_ACTION = "action"
        private const val KEY_ORG_ID = "orgId"

        private const val ACTION_FETCH_AGENTS = 1
        private const val ACTION_SYNC_ORG_LIST = 3
        private const val ACTION_PORTAL_DETAILS = 4

        private const val ACTION_FETCH_DEFERRED = 6
    }

    override fun doWork(): Result {
        val orgId = inputData.getString(KEY_ORG_ID)!!
        // An absent action reads as 0, which matches no branch, as does any value other than 1, 3,
        // 4 or 6, so nothing runs and success is returned.
        val action = inputData.getInt(KEY_ACTION, 0)
        return try {
            when (action) {
                ACTION_FETCH_AGENTS -> syncAgents(orgId)
                ACTION_PORTAL_DETAILS -> syncTickets(orgId)
                // The portal sync runs before the org list. The portal sync swallows its own
                // exceptions, so the second step always runs.
                ACTION_SYNC_ORG_LIST -> {
                    syncPortal(orgId)
                    syncOrgList(orgId)
                }
                // The deferred cleanup is handed to TaskExecutor.executeOnPool as a Runnable
                // instead of being called directly on the worker thread.
                ACTION_FETCH_DEFERRED -> TaskExecutor.executeOnPool(Runnable { runDeferred() })
            }
            // The syncTickets and syncAgents coroutines are awaited before success is returned.
            Result.success()
        } catch (e: Exception) {
            e.printStackTrace()
            Result.failure()
        }
    }

    private fun runDeferred() {
        TicketUtils.deleteOldThreads()
    }

    /**
     * Every failure here is dropped silently, including a non-numeric portalId rejected by toLong.
     * MarketplaceNavigator.clearDownloadedLocations runs only when the permission fetch did not
     * throw.
     */
    private fun syncPortal(portalId: String) {
        try {
            val reqObj = TicketData(0L)
            reqObj.setOrgId(portalId.toLong())
            OrgPermissionCache.fetchAndCache(true, reqObj, null)
            MarketplaceNavigator.clearDownloadedLocations()
        } catch (e: Exception) {
            // ignore
        }
    }

    private fun syncOrgList(orgId: String) {
        val departmentIds = AppUtils.getDepartmentIds(orgId)
        // With no department IDs the method returns before the chart service and the department
        // cache are used, so both steps are skipped together.
        if (departmentIds.isEmpty()) {
            return
        }
        val chartService = AppProviders.getChartService()
        chartService.syncSecuritySettingsForDepartments(orgId, departmentIds)

        // orgId is first parsed here, after the security-settings sync, so a non-numeric orgId
        // throws only once that call has already run, and the exception reaches doWork's catch.
        val request = TicketData(0L)
        request.setOrgId(orgId.toLong())
        request.setTagIds(departmentIds)
        DepartmentCache.loadDepartments(false, request, null)
    }

    private fun syncTickets(orgId: String) {
        // The coroutine and the use case are awaited, so a toLong failure, a use-case
        // exception or a failure result reaches doWork's catch.
        runBlocking<Unit>(Dispatchers.IO) {
            val moduleFilter = ModuleFilter(orgId.toLong(), 0, 0, Module.TICKETS)
            val requestValue = FetchAttachmentRestrictions.RequestValue(moduleFilter, true)
            // A null result from the provider makes the !! throw, which doWork turns into a
            // failure.
            val requestUseCase = AppProviders.UseCaseProvider.createCatalogUseCase()!!

            val responseValue = UseCaseExecutor.instance.execute(requestUseCase, requestValue)
            if (responseValue is Result2.Failure) throw IllegalStateException("Attachment restriction sync returned a failure result")
        }
    }

    private fun syncAgents(orgId: String) {
        runBlocking<Unit>(Dispatchers.IO) {
            val moduleFilter = ModuleFilter(orgId.toLong(), 0, 0, Module.AGENTS)
            val requestValue = AgentsListUseCase.RequestValue(moduleFilter)
            val responseValue = UseCaseExecutor.instance
                .execute(AppProviders.UseCaseProvider.provideSyncAgents(), requestValue)
            // A failure result is turned into an exception so that doWork, catching it outside
            // runBlocking, returns Result.failure().
            when (responseValue) {
                is Result2.Success<*> -> {}
                is Result2.Failure -> throw IllegalStateException("Agent sync returned a failure result")
            }
        }
    }
}
