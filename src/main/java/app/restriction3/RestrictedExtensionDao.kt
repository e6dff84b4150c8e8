/*
 * Keeps restricted attachment extensions keyed by a portal id string. It can upsert a list, read a
 * portal's records, or delete them.
 */
package app.restriction3

import app.data3.DocumentRepository
import app.extensions4.RestrictedExtensionsMapping

/** The restricted attachment extensions stored per portal. */
interface RestrictedExtensionDao : DocumentRepository<RestrictedExtensionsMapping> {
    suspend fun upsertImpl(records: List<RestrictedExtensionsMapping>)

    suspend fun getByPortalId(portalId: String): List<RestrictedExtensionsMapping>

    suspend fun deleteByPortalId(portalId: String)
}
