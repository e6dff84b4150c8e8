package app.custommodule

import android.content.Context
import app.customModule.ModuleLookupService
import app.customfield.data.SolraVelRepository
import app.data3.RecordRepository
import com.zoho.support.provider.ZohoSupportRoomDB
import data.json.IdNameParser

/**
 * Singleton repository for module item mappings. It uses solraVelDao locally and
 * ModuleLookupService remotely, both with IdNameParser.
 */
class SolraVelManager private constructor(context: Context) : RecordRepository(IdNameParser()) {
    init {
        parser as IdNameParser
        localRepository = SolraVelRepository.getOrCreate(
            ZohoSupportRoomDB.getInstance(context).solraVelDao(),
            parser
        )
        remoteRepository = ModuleLookupService.getInstance(context, parser)
    }

    companion object {
        @Volatile
        private var instance: SolraVelManager? = null

        fun getInstance(context: Context): SolraVelManager {
            return instance ?: synchronized(this) {
                instance ?: SolraVelManager(context).also { instance = it }
            }
        }

        /**
         * Drops the instance, the lookup service and the repository cache, so the next getInstance
         * rebuilds them.
         */
        fun clear() {
            instance = null
            ModuleLookupService.clearInstance()
            SolraVelRepository.clearInstance()
        }
    }
}
