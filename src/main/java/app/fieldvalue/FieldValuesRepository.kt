/*
 * Holds one shared repository that passes a single FieldValuesJsonParser to both a Room-backed
 * local store and the remote data source. getInstance uses double-checked locking on a volatile
 * field, so concurrent callers receive the same object. clearInstances also drops the remote and
 * local singletons, so the next getInstance rebuilds all three.
 */
package app.fieldvalue

import android.content.Context
import app.data3.RecordRepository
import com.zoho.support.provider.ZohoSupportRoomDB

class FieldValuesRepository : RecordRepository {

    private constructor(context: Context) : super(FieldValuesJsonParser()) {
        val fieldValuesParser = parser as FieldValuesJsonParser
        localRepository = FieldValueRepository.getInstance(
            ZohoSupportRoomDB.getDatabase(context).fieldValueDao(),
            fieldValuesParser
        );
        remoteRepository = RemoteFieldValuesDataSource.getInstance(context, fieldValuesParser);
    }

    companion object {
        @Volatile
        private var instance: FieldValuesRepository? = null

        fun clearInstances() {
            instance = null
            RemoteFieldValuesDataSource.clearInstance()
            FieldValueRepository.clearInstance()
        }

        fun getInstance(context: Context): FieldValuesRepository {
            val curInstance = instance
            if (curInstance != null) {
                return curInstance
            }
            synchronized(this) {
                val lockedInstance = instance
                if (lockedInstance != null) {
                    return lockedInstance
                }
                // The context is used only when the first instance is built; later callers'
                // contexts are ignored.
                val newInstance = FieldValuesRepository(context)
                instance = newInstance
                return newInstance
            }
        }

    }

}
