/*
 * Brings one department's locally stored data up to date before it is shown, returning a Failure
 * result instead of throwing. It first checks the network, then fetches the ticket view list if no
 * view is selected. For a nonzero department it then refreshes the ticket layout and status map
 * and queues agent and team downloads. Finally it downloads the organisation's reply addresses.
 * Most steps are skipped when a stored int preference already holds 3. The caller's showProgress
 * callback runs on the main thread just before the steps that start a fetch or queue work.
 */
package app.department.sync

import ai.result.ModuleFilter
import ai.result.Result2
import android.database.sqlite.SQLiteException
import app.provider.AppProviders
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.util.AppConstants
import com.zoho.support.util.AppUtils
import com.zoho.support.util.TicketUtils
import com.zoho.support.workers.BackgroundWorkScheduler
import mailreply.usecase.ReplyAddressesUseCase
import media.AgentCache
import obratia.ModuleViewsManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import usecase.UseCase
import usecase.UseCaseExecutor

class DepartmentDetailSync(
    private val repository: ModuleViewsManager
) : UseCase() {

    companion object {}

    /**
     * Carries the ids for one sync; showProgress may be invoked up to three times in one run, each
     * time on Dispatchers.Main.
     */
    data class RequestValues(
        val orgId: Long,
        val departmentId: Long,
        val showProgress: () -> Unit
    ) : UseCase.RequestValues

    class SyncSuccess : UseCase.ResponseValue

    /**
     * Casts to this class's RequestValues, so any other RequestValues subtype throws
     * ClassCastException here, outside the try block.
     */
    override suspend fun executeUseCase(requestValues: UseCase.RequestValues): Result2<UseCase.ResponseValue> =
        syncDepartmentDetails(requestValues as RequestValues)

    protected suspend fun syncDepartmentDetails(requestValues: RequestValues): Result2<UseCase.ResponseValue> {
        try {
            if (!AppUtils.isNetworkConnected()) {
                return Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.NETWORK_UNAVAILABLE))
            }

            val depFilter = ModuleFilter(requestValues.orgId, 0, requestValues.departmentId, Module.TICKETS, 0)
            // A selected view id of -1 means no view is stored for this filter, so the list is
            // fetched and stored before anything else.
            if (repository.getSelectedViewId(depFilter) == -1L) {
                withContext(Dispatchers.Main) {
                    requestValues.showProgress()
                }
                repository.fetchAndStoreList(depFilter)
            }

            // Department-specific steps run only for a nonzero department id; with 0 the flow goes
            // straight to the address download.
            if (requestValues.departmentId != 0L) {
                // The key is the id plus "_layout", so department 7 reads "7_layout"; the layout
                // is fetched for any value other than 3.
                val layoutSync = AppUtils.getIntPref(
                    requestValues.departmentId.toString() + "_layout"
                )
                if (layoutSync != 3) {
                    TicketUtils.fetchTicketLayout(
                        requestValues.orgId.toString(),
                        requestValues.departmentId.toString(),
                        com.zoho.support.base.domain.model.Module.TICKETS
                    )
                }

                // The status map is loaded only while the primary cache is empty, so a cache that
                // is already filled is not reloaded.
                if (AppConstants.primaryCache.isEmpty()) {
                    TicketUtils.loadStatusMap(
                        requestValues.orgId.toString(),
                        com.zoho.support.base.domain.model.Module.TICKETS
                    )
                }

                val cacheKey = AgentCache.instance.getCacheKey(
                    depFilter.recordId,
                    depFilter.ownerId,
                    Module.AGENTS
                )
                // Agents and teams are only enqueued as expedited background work, so this method
                // returns without waiting for either download to finish.
                if (AppUtils.getIntPref(cacheKey) != 3) {
                    withContext(Dispatchers.Main) {
                        requestValues.showProgress()
                    }
                    BackgroundWorkScheduler.enqueueAgentsExpedite(depFilter.recordId.toString(), depFilter.ownerId.toString())
                }

                val cacheTeamsKey = AgentCache.instance.getCacheKey(
                    depFilter.recordId,
                    depFilter.ownerId,
                    Module.TEAMS
                )
                if (AppUtils.getIntPref(cacheTeamsKey) != 3) {
                    withContext(Dispatchers.Main) {
                        requestValues.showProgress()
                    }
                    BackgroundWorkScheduler.enqueueTeamsExpedite(depFilter.recordId.toString(), depFilter.ownerId.toString())
                }
            }

            // For org 42 the key is "42fromAddressDownload"; performAddressDownload writes 3 there
            // on success, so a successful download is not repeated.
            val addressSyncKey = requestValues.orgId.toString() + "fromAddressDownload"
            val addSync = AppUtils.getIntPref(addressSyncKey)
            if (addSync != 3) {
                 performAddressDownload(requestValues.orgId)
            }

            return Result2.Success(SyncSuccess())
        } catch (e: SQLiteException) {
            AppUtils.logError(e)
            return Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.UNSUCCESSFUL_DB_ACTION))
        } catch (e: Exception) {
            AppUtils.writeLog("Exception during downloading department detail.")
            AppUtils.logError(e)
            // A null exception message becomes an empty string in the error response.
            return Result2.Failure(
                ErrorResponse(
                    ErrorResponse.ErrorCode.DOWNLOAD_FAILED,
                    e.message ?: ""
                )
            )
        }
    }

    /**
     * Runs the reply-address use case through the shared executor for the organisation with
     * department 0 and stores the outcome under "<orgId>fromAddressDownload": 3 on Success, and 1
     * on any other result so the next sync tries again. Its result does not change the result this
     * sync returns.
     */
    private suspend fun performAddressDownload(orgId: Long) {
        val uc = AppProviders.UseCaseProvider.createDocumentUseCase()
        val filter = ModuleFilter(orgId, 0, 0, Module.TICKETS, 0)
        val reqVal = ReplyAddressesUseCase.RequestValue(filter, true)
        val res = UseCaseExecutor.getInstance().execute(uc!!, reqVal)
        if (res is Result2.Success<*>) {
            AppUtils.setAppInt(orgId.toString() + "fromAddressDownload", 3)
        } else {
            AppUtils.setAppInt(orgId.toString() + "fromAddressDownload", 1)
        }
    }
}
