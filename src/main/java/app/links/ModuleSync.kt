/*
 * Refreshes module data for every stored portal on a background IO coroutine. For each portal it
 * loads agent features and then ticket features. Each call catches and reports its own exceptions,
 * so one portal's failure does not stop the rest.
 */
package app.links

import ai.result.ModuleFilter
import app.prefs.ErrorReporter
import app.provider.AppProviders
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.util.AppUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object ModuleSync {
    private suspend fun syncAgents(portalId: Long) {
        val filter = ModuleFilter(portalId, 0L, 0L, Module.AGENTS)
        try {
            AppProviders.getCacheService().loadFeatures(filter, true)
        } catch (e: Exception) {
            ErrorReporter.reportException(e)
        }
    }

    private suspend fun syncTickets(portalId: Long) {
        val filter = ModuleFilter(portalId, 0L, 0L, Module.TICKETS)
        try {
            AppProviders.getSessionService().fetchSupportedFeatures(filter, true)
        } catch (e: Exception) {
            ErrorReporter.reportException(e)
        }
    }

    fun syncAll() {
        // The ids are read on the caller's thread before launch; a null list or null entries are
        // skipped.
        val portalIds: List<String?>? = AppUtils. getPortalIds()
        // A new, unscoped coroutine starts on each call, and syncAll returns at once.
        CoroutineScope(Dispatchers.IO).launch {
            // For every portal, agents are synced before tickets
            portalIds?.forEach {
                // toLong runs outside the try blocks, so a non-numeric id throws and ends the
                // whole loop.
                it?.let { syncAgents(it.toLong()) }
                it?.let { syncTickets(it.toLong()) }
            }
        }

    }
}
