/*
 * Reads stored organization rows through the BotDao queries and converts them into ZimOrganization
 * objects. The table is created when the source is constructed, so it exists before the first
 * select.
 */
package app.organizations

import app.session3.BotDao
import zim.model.ZimOrganization

class LocalOrganizationDataSource(private val queries: BotDao) :
    LocalOrganizationSource {
    init {
        queries.createOrganizationsTable()
    }

    override suspend fun loadLocalOrganizations(): ArrayList<zim.model.ZimOrganization> {
        // An empty table gives an empty list.
        val organizationList = queries.selectAllOrganizations().executeAsList()
        return organizationList.map(
            fun(org: app.session3.Organization): ZimOrganization {
                // Flag columns arrive as Long values, and only exactly 1L maps to true, so any
                // other number maps to false.
                return ZimOrganization(
                    isDefault = org.isDefault == 1L,
                    portalName = org.portalName,
                    createdByZuId = org.createdByZuId,
                    kind = org.kind,
                    name = org.name,
                    createdTime = org.createdTime,
                    createdByService = org.createdByService,
                    id = org.id,
                    isPrivate = org.isPrivate == 1L,
                    deactivatedTime = org.deactivatedTime,
                    isActive = org.isActive == 1L,
                    isCurrentlyLinked = org.isCurrentlyLinked == 1L
                )
            },
        ) as ArrayList<ZimOrganization>
    }

}
