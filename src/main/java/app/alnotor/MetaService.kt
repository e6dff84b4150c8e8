package app.alnotor

import app.data3.DocumentRepository
import app.im.model2.IMContactMapping

/** The mappings of IM actors to desk contacts, stored per org. */
interface MetaService : DocumentRepository<IMContactMapping> {
    suspend fun updateMeta(orgId: Long, imActorId: String, fullName: String?, email: String?)

    suspend fun deleteMeta(orgId: Long, imActorIds: List<String>): List<IMContactMapping>
}
