/*
 * Singleton repository for the custom module list, pairing a local repository over the module DAO
 * with a remote list repository, both sharing one ModuleParser. getInstance builds it once under a
 * lock. clear() drops it and also resets both repository caches, so a rebuild gets new ones.
 */
package app.custommodule

import android.content.Context
import app.customModule.CustomModuleListRepository
import app.customfield.data.CustomModuleRepository2
import app.data3.RecordRepository
import com.zoho.support.provider.ZohoSupportRoomDB
import data.json.ModuleParser

class CustomModuleManager private constructor(context: Context) : RecordRepository(ModuleParser()) {
    init {
        parser as ModuleParser
        localRepository = CustomModuleRepository2.getOrCreate(
            ZohoSupportRoomDB.getInstance(context).customModuleDao(),
            parser
        )
        remoteRepository = CustomModuleListRepository.getOrCreate(context, parser)
    }

    companion object {
        @Volatile
        private var instance: CustomModuleManager? = null

        fun getInstance(context: Context): CustomModuleManager {
            return instance ?: synchronized(this) {
                instance ?: CustomModuleManager(context).also { instance = it }
            }
        }

        fun clear() {
            instance = null
            CustomModuleListRepository.clear()
            CustomModuleRepository2.clearInstance()
        }
    }
}
