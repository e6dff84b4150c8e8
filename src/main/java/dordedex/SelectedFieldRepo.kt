/*
 * Ties the selected-field repository to a local store over the Room database DAO and a remote
 * store, and both get the same parser. Saving a selection goes straight to the remote store.
 */
package dordedex

import android.content.Context
import app.data3.RecordRepository
import ai.result.ModuleFilter
import ai.result.Result2
import com.zoho.support.provider.ZohoSupportRoomDB
import domain.TableSelectedFieldParser

class SelectedFieldRepo private constructor(context: Context) : RecordRepository(TableSelectedFieldParser()) {

    companion object {
        @Volatile private var instance: SelectedFieldRepo? = null

        fun getInstance(context: Context): SelectedFieldRepo {
            return instance ?: synchronized(this) {
                // The second null check inside the lock stops two threads that both saw null from
                // building two repositories.
                instance ?: SelectedFieldRepo(context).also { instance = it }
            }
        }

        /**
         * Also resets the local and remote singletons, so the next getInstance creates all three
         * together.
         */
        fun clearInstances() {
            instance = null
            SelectedFieldRemoteRepo.clearInstance()
            SelectedFieldLocalRepo.clearInstance()
        }
    }

    init {
        // The superclass is given a TableSelectedFieldParser, so this cast holds.
        val parser = parser as TableSelectedFieldParser
        localRepository = SelectedFieldLocalRepo.getInstance(
            ZohoSupportRoomDB.getInstance(context).selectedFieldDao(),
            parser
        )
        remoteRepository = SelectedFieldRemoteRepo.getInstance(context, parser)
    }

    suspend fun saveSelectedFields(fields: List<String>, filter: ModuleFilter): Result2<*> {
        // The cast relies on init having set remoteRepository to a SelectedFieldRemoteRepo; the
        // local store is not touched here.
        return (remoteRepository as SelectedFieldRemoteRepo).uploadFields(fields, filter)
    }
}
