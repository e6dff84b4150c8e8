/*
 * Reads, writes and deletes restricted extension mappings through RestrictedExtensionDao from
 * suspend functions, as one shared instance created and reset through its companion.
 */
package app.restriction4

import app.data3.CustomFieldDao
import app.extensions4.RestrictedExtensionsMapping
import app.filter3.RestrictedExtensionsMappingParser
import app.restriction3.RestrictedExtensionDao

/**
 * Thin suspend wrapper over the DAO, keyed by the portal id.
 */
class RestrictedExtensionsMappingLocalRepo private constructor(private val repo: RestrictedExtensionDao, parser: RestrictedExtensionsMappingParser): CustomFieldDao(repo, parser) {

    suspend fun saveExtensions(list: List<RestrictedExtensionsMapping>){
        repo.upsertImpl(list)
    }

    suspend fun deleteExtension(portalId: String) {
        repo.deleteByPortalId(portalId)
    }

    /**
     * Returns what the DAO finds for the portal id; nothing is filtered or cached here.
     */
    suspend fun findMapping(portalId: String): List<RestrictedExtensionsMapping> {
        return repo.getByPortalId(portalId)
    }

    companion object {

        @Volatile
        private var INSTANCE: RestrictedExtensionsMappingLocalRepo? = null

        fun clearInstance(){
            INSTANCE = null
        }

        /**
         * The arguments are used only on first creation; later calls return the existing instance
         * until clearInstance is called.
         */
        fun getOrCreate(restrictedExtensionsMappingDao: RestrictedExtensionDao, parser: RestrictedExtensionsMappingParser): RestrictedExtensionsMappingLocalRepo {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: RestrictedExtensionsMappingLocalRepo(restrictedExtensionsMappingDao, parser).also {
                    INSTANCE = it
                }
            }
        }
    }
}
