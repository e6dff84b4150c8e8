/*
 * Keeps one process-wide fields repository that pairs a Room-backed local store with a downloader,
 * both given the same FieldParser. Callers get it through getInstance, read stored fields with
 * loadFields, start a refresh with loadList, and reset all three singletons together with
 * clearInstances.
 */
package app.fields2

import android.content.Context
import com.zoho.support.layouts.domain.models.Field
import com.zoho.support.provider.ZohoSupportRoomDB
import ai.result.ModuleFilter
import ai.result.Result2
import app.data3.RecordRepository

class FieldsRepository private constructor(context: Context) :
    RecordRepository(FieldParser()) {

    companion object {
        /**
         * Volatile makes the assignment visible to threads that read instance outside the lock.
         */
        @Volatile
        private var instance: FieldsRepository? = null

        fun getInstance(context: Context): FieldsRepository {
            // The first null check skips locking once an instance exists. The second check, inside
            // synchronized, stops two threads that both saw null from each building a repository.
            // The context is used only on the first call.
            return instance ?: synchronized(this) {
                instance ?: FieldsRepository(context).also {
                    instance = it
                }
            }
        }

        /**
         * After this, the next getInstance constructs a new repository, and its init asks
         * FieldRepository and FieldsDownloader for instances again.
         */
        fun clearInstances() {
            instance = null

            FieldRepository.clearInstance()
            FieldsDownloader.clearInstance()
        }

        fun toFieldType(fieldType: String): Field.Type {
            // Matching is case-sensitive on the whole string. AutoNumber maps to Number, and any
            // other string, such as "lookup", falls back to Text.
            return when (fieldType) {
                "Text" -> Field.Type.Text
                "Number" -> Field.Type.Number
                "Textarea" -> Field.Type.Textarea
                "Date" -> Field.Type.Date
                "DateTime" -> Field.Type.DateTime
                "Currency" -> Field.Type.Currency
                "Formula" -> Field.Type.Formula
                "AutoNumber" -> Field.Type.Number
                "Picklist" -> Field.Type.Picklist
                "Boolean" -> Field.Type.Boolean
                "Email" -> Field.Type.Email
                "Phone" -> Field.Type.Phone
                "Decimal" -> Field.Type.Decimal
                "LookUp" -> Field.Type.LookUp
                "Multiselect" -> Field.Type.Multiselect
                else -> Field.Type.Text
            }
        }
    }

    /** The fields come from the server (FieldsDownloader.fetchDetails), are stored, and are read back. */
    override suspend fun loadList(filter: ModuleFilter): Result2<Any?> = refreshItems(filter, true)

    suspend fun loadFields(filter: ModuleFilter): Result2<List<Fields>> {
        // Reads only from the local FieldRepository and starts no download.
        return getLocalRepository().loadAvailableFields(filter)
    }

    private fun getLocalRepository(): FieldRepository {
        // The cast holds because init assigns a FieldRepository to localRepository.
        return localRepository as FieldRepository
    }

    /**
     * Runs after the superclass constructor has received the FieldParser, so parser is already
     * set. Both repositories get that same parser instance, cast back to FieldParser.
     */
    init {
        localRepository = FieldRepository.getInstance(
            ZohoSupportRoomDB.getInstance(context).fieldsDao(),
            ZohoSupportRoomDB.getInstance(context).fieldValueDao(),
            parser as FieldParser
        )
        remoteRepository = FieldsDownloader.getInstance(context, parser as FieldParser)
    }
}
