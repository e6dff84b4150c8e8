/*
 * Refreshes cached data for every portal on one background IO coroutine, with the current portal
 * first. For each portal id it runs, in order, the custom-module use case, the config gateway
 * fetch and the module gateway fetch. After the loop it refreshes all org permissions from the
 * server. Exceptions from the two gateway steps are reported and skipped, so the loop goes on. The
 * use-case step has no catch here, so an exception that escapes it ends the coroutine and skips
 * the remaining work.
 */
package app.sync5

import ai.result.ModuleFilter
import app.domain.usecase.GetModulesUseCase
import app.knowledgebase.DependencyModule
import app.prefs.ErrorReporter
import app.prefs.SessionPrefs
import app.provider.AppProviders
import com.zoho.desk.data.DataSource
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.util.AppUtils
import com.zoho.support.util.OrgPermissionCache
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import usecase.UseCaseExecutor

object CacheRefresher {

    private suspend fun refreshPrimaryData(portalId: Long) {
        try {
            val gateway = DependencyModule.instance.createConfigGateway()
            gateway.fetch(DataSource.NETWORK_THEN_CACHE, portalId)
        } catch (e: Exception) {
            ErrorReporter.reportException(e)
        }
    }

    private suspend fun fetchCustomModuleData(portalId: Long) {
        val repository = AppProviders.UseCaseProvider.createHashUseCase()

        val filter = ModuleFilter(
            portalId, 0L, 0L, Module.CUSTOM_MODULE, 0L, "",
            fields = ArrayList()
        )

        val requestValues = GetModulesUseCase.RequestValue(filter, refresh = true)

        UseCaseExecutor.instance.execute(repository!!, requestValues)
    }

    /**
     * refreshAll passes each portal id as orgId.
     */
    private suspend fun refreshSecondaryData(orgId: Long) {
        try {
            val gateway = DependencyModule.instance.createModuleGateway()
            gateway.fetch(DataSource.NETWORK_THEN_CACHE, orgId)
        } catch (e: Exception) {
            ErrorReporter.reportException(e)
        }
    }

    // Moves the target to the head of the list when it is present.
    private fun moveToFront(
        list: List<String>, target: String
    ): List<String> {
        // For example, ["3","1","2"] with target "1" gives ["1","3","2"]. Duplicate copies of the
        // target collapse into one element at the head.
        return if (list.contains(target)) {
            listOf(target) + list.filter { it != target }
        } else list
    }

    fun refreshAll() {
        // The order is computed on the calling thread before the launch, so the current portal is
        // refreshed first.
        val orderedPortalIds = moveToFront(AppUtils.getPortalIds()!!, SessionPrefs.getCurrentPortalId() ?: "")
        CoroutineScope(Dispatchers.IO).launch {
            // Portals are handled one at a time. Each id must parse as a Long, or toLong throws
            // NumberFormatException and the rest of the loop is skipped.
            orderedPortalIds.forEach {
                fetchCustomModuleData(it.toLong())
                refreshPrimaryData(it.toLong())
                refreshSecondaryData(it.toLong())
            }
            // This runs only after every portal has finished its three steps.
            OrgPermissionCache.fetchAllOrgs(forceServer = true)
        }
    }
}
