/*
 * Declares suspend operations on stored pins beyond DocumentRepository's: inserting, deleting
 * given pins, deleting by pinned entity, id list or entity within a portal, and looking up pins by
 * entity, optionally by type.
 */
package pins

import ai.result.EntityBase
import app.data3.DocumentRepository
import app.pins.Pin

/** The pins of the Room database (table Pins); PinDaoImpl runs the queries. */
interface PinDao : DocumentRepository<Pin> {
    suspend fun insert(pin: EntityBase)
    suspend fun deletePins(pins: Iterable<Pin>)
    suspend fun deletePinnedEntity(pinnedEntityId: Long, entityId: Long, portalId: Long)
    suspend fun deleteIdsForPortal(pinnedIds: List<String>, portalId: Long)
    suspend fun getPinsByEntity(entityId: Long, portalId: Long): List<Pin>
    suspend fun getPinsByType(entityId: Long, type: String, portalId: Long): List<Pin>
    suspend fun deleteByEntity(entityId: Long, portalId: Long)
}
