package app.access

import app.section.view.TicketPropertiesData
import permissions.AccessContext

/**
 * Loads a ticket's properties and insights for the properties screen; null when the load fails.
 * The WithFlag form also passes refresh.
 */
interface AccessRepository {
    suspend fun fetchInsights(
        orgId: Long, departmentId: Long, customerPortalId: Long?, customerId: Long, isEnable: Boolean,
        layoutId: Long?, portalId: Long, isHidden: Boolean, accessContext: AccessContext?
    ): TicketPropertiesData?

    suspend fun fetchInsightsWithFlag(
        orgId: Long, departmentId: Long, customerPortalId: Long?, customerId: Long, isEnable: Boolean,
        layoutId: Long?, portalId: Long, isHidden: Boolean, refresh: Boolean, accessContext: AccessContext?
    ): TicketPropertiesData?
}
