package app.module

import com.zoho.support.coroutinebase.domain.model.Module
import customizer.CustomizerTable
import app.provider.AppProviders
import app.sync.ticket.TicketSyncRepository
import app.util.ListParamsBuilder

/**
 * Centralized provider for modules.
 * Maps Module enum to appropriate modules.
 */
object ModuleProvider {

    /**
     * Gets the sync repository for a module.
     */
    fun getModuleConfig(module: Module): TicketSyncRepository {
        // Every module, TICKETS included, gets the same sync service.
        return when (module) {
            Module.TICKETS -> AppProviders.syncService!!

            else -> AppProviders.syncService!!
        }
    }

    /**
     * Creates a new [CustomizerTable] instance.
     */
    fun createResolver(): CustomizerTable = ListParamsBuilder()
}
