/*
 * Provides one process-wide repository for restricted attachment extension mappings, wiring a
 * Room-backed local repo and a remote fetcher that share one RestrictedExtensionsMappingParser.
 * getOrCreate builds it once under a lock. clearInstances drops it together with both collaborator
 * singletons, so the next call rebuilds all three. The suspend methods forward to the local repo
 * only.
 */
package app.restriction4

import android.content.Context
import app.data3.RecordRepository
import app.extensions4.RestrictedExtensionsMapping
import app.filter3.RestrictedExtensionsMappingParser
import com.zoho.support.provider.ZohoSupportRoomDB

class AttachmentRestrictionsDb private constructor(context: Context): RecordRepository(RestrictedExtensionsMappingParser()) {

    init {
        parser as RestrictedExtensionsMappingParser
        // The DAO comes from the app's Room database singleton; because the local repo is itself a
        // singleton, a different context or parser passed later is ignored while it exists.
        localRepository = RestrictedExtensionsMappingLocalRepo.getOrCreate(ZohoSupportRoomDB.getInstance(context).restrictedExtensionDao(), parser as RestrictedExtensionsMappingParser)
        remoteRepository = RestrictionsRepo.getOrCreate(context, parser as RestrictedExtensionsMappingParser)
    }

    companion object{

        @Volatile
        private var INSTANCE: AttachmentRestrictionsDb? = null

        /**
         * Resetting all three keeps a rebuilt instance from picking up the previous local or
         * remote repo.
         */
        fun clearInstances(){
            INSTANCE = null
            RestrictionsRepo.clearInstance()
            RestrictedExtensionsMappingLocalRepo.clearInstance()
        }

        fun getOrCreate(context: Context): AttachmentRestrictionsDb {
            // The volatile read skips the lock once an instance exists, and the second check
            // inside the lock stops two threads from both constructing one.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: AttachmentRestrictionsDb(context).also {
                    INSTANCE = it
                }
            }
        }
    }

    suspend fun saveExtensions(list: List<RestrictedExtensionsMapping>){
        (localRepository as RestrictedExtensionsMappingLocalRepo).saveExtensions(list)
    }

    /**
     * The id is passed through unchanged as the portal id the local repo deletes by.
     */
    suspend fun deleteExtension(extensionId: String) {
        (localRepository as RestrictedExtensionsMappingLocalRepo).deleteExtension(extensionId)
    }

    suspend fun findMapping(extensionId: String): List<RestrictedExtensionsMapping> {
        return (localRepository as RestrictedExtensionsMappingLocalRepo).findMapping(extensionId)
    }
}
