/*
 * Serves module mapping records through one lazily built instance whose init wires local and
 * remote sources to the same parser. After clear(), the next getInstance constructs a new manager
 * with the context then given. The lookup service and mapping repository are rebuilt too, because
 * their instances were cleared.
 */
package app.custommodule

import android.content.Context
import app.customModule.ModuleLookupService
import app.customfield.data.ModuleMappingRepository
import app.data3.RecordRepository
import com.zoho.support.provider.ZohoSupportRoomDB
import data.json.IdNameParser

/**
 * Singleton repository for module item mappings. It uses moduleMappingDao locally and
 * ModuleLookupService remotely, both with IdNameParser.
 */
class ModuleMappingManager private constructor(context: Context) : RecordRepository(IdNameParser()) {
    init {
        // A parser of another type fails here with ClassCastException.
        parser as IdNameParser
        localRepository = ModuleMappingRepository.getOrCreate(
            ZohoSupportRoomDB.getInstance(context).moduleMappingDao(),
            parser
        )
        remoteRepository = ModuleLookupService.getInstance(context, parser)
    }

    companion object {
        @Volatile
        private var instance: ModuleMappingManager? = null

        fun getInstance(context: Context): ModuleMappingManager {
            return instance ?: synchronized(this) {
                instance ?: ModuleMappingManager(context).also { instance = it }
            }
        }

        fun clear() {
            instance = null
            ModuleLookupService.clearInstance()
            ModuleMappingRepository.clearInstance()
        }
    }
}
