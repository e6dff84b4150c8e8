/*
 * Builds one lazily created repository for custom field values. In init, a single KeyValueParser
 * is shared by a local repository over the Room field-value DAO and by a remote repository.
 * clear() drops the singleton and both repository caches, so the next getInstance call rebuilds
 * all three.
 */
package app.custommodule

import android.content.Context
import app.customModule.CustomFieldRepository
import app.customfield.data.CustomFieldValueRepository
import app.data3.RecordRepository
import com.zoho.support.provider.ZohoSupportRoomDB
import data.json.KeyValueParser

class CustomFieldValueManager private constructor(context: Context) : RecordRepository(KeyValueParser()) {
    init {
        // If the parser passed to the superclass is of another type, this throws
        // ClassCastException before either repository is built.
        parser as KeyValueParser
        localRepository = ZohoSupportRoomDB.getInstance(context)
            .customFieldValueDao().let {
                CustomFieldValueRepository.getOrCreate(
                    it,
                    parser
                )
            }
        remoteRepository = CustomFieldRepository.getOrCreate(context, parser)
    }

    companion object {
        @Volatile
        private var instance: CustomFieldValueManager? = null

        fun getInstance(context: Context): CustomFieldValueManager {
            return instance ?: synchronized(this) {
                instance ?: CustomFieldValueManager(context).also { instance = it }
            }
        }

        fun clear() {
            instance = null
            CustomFieldRepository.clear()
            CustomFieldValueRepository.clearInstance()
        }
    }
}
