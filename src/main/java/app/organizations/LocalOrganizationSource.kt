package app.organizations

import zim.model.ZimOrganization

/** The organizations stored on the device, which OrganizationRepositoryImpl hands out first. */
interface LocalOrganizationSource {
    suspend fun loadLocalOrganizations(): ArrayList<ZimOrganization>
}
