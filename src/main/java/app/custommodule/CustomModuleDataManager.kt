/*
 * Lazily creates one repository for custom module records, and init wires its local store and
 * remote source around a shared CustomModuleDataParser. getInstance uses double-checked locking on
 * the @Volatile field, so only the first caller's context builds the instance. Later contexts are
 * ignored until clear() resets it along with both repository caches.
 */
package app.custommodule

import android.content.Context
import ai.result.ModuleFilter
import ai.result.Result2
import app.customModule.CustomModuleDataRepository
import app.customfield.data.CustomModuleRepository
import app.data3.RecordRepository
import app.model2.CustomModuleData
import com.zoho.support.provider.ZohoSupportRoomDB
import data.json.CustomModuleDataParser

/**
 * Singleton record repository for custom module data. Its local store spans three DAOs (module
 * data, field values, item mappings) and one CustomModuleDataParser.
 */
class CustomModuleDataManager private constructor(context: Context) : RecordRepository(CustomModuleDataParser()) {
    init {
        parser as CustomModuleDataParser
        localRepository = CustomModuleRepository.getOrCreate(
            ZohoSupportRoomDB.getInstance(context).customModuleDataDao(),
            ZohoSupportRoomDB.getInstance(context).customFieldValueDao(),
            ZohoSupportRoomDB.getInstance(context).moduleMappingDao(),
            parser
        )
        remoteRepository = CustomModuleDataRepository.getOrCreate(context, parser)
    }

    fun queryItems(item: CustomModuleData, filter: ModuleFilter): Result2<Any?> {
        return (localRepository as CustomModuleRepository).addItem(item, filter)
    }

    companion object {
        @Volatile
        private var instance: CustomModuleDataManager? = null

        fun getInstance(context: Context): CustomModuleDataManager {
            return instance ?: synchronized(this) {
                // The second null check inside the lock stops two threads that both saw null from
                // building two managers.
                instance ?: CustomModuleDataManager(context).also { instance = it }
            }
        }

        fun clear() {
            instance = null
            CustomModuleDataRepository.clear()
            CustomModuleRepository.clear()
        }
    }
}
