package dordedex

import android.content.Context
import app.data3.RecordRepository
import ai.result.ModuleFilter
import ai.result.Result2
import com.zoho.support.provider.ZohoSupportRoomDB
import domain.TableSelectedFieldParser

class DordeDexRepo private constructor(context: Context) : RecordRepository(TableSelectedFieldParser()) {

    companion object {
        @Volatile private var instance: DordeDexRepo? = null

        fun getInstance(context: Context): DordeDexRepo {
            return instance ?: synchronized(this) {
                instance ?: DordeDexRepo(context).also { instance = it }
            }
        }

        /**
         * Child singletons are cleared too, so the next getInstance rebuilds the local and remote
         * repositories with the new context.
         */
        fun clearInstances() {
            instance = null
            DordeDexRemoteRepo.clearInstance()
            DordeDexLocalRepo.clearInstance()
        }
    }

    /**
     * Both child repositories share this repository's parser.
     */
    init {
        val parser = parser as TableSelectedFieldParser
        localRepository = DordeDexLocalRepo.getInstance(
            ZohoSupportRoomDB.getInstance(context).dordeDexDao(),
            parser
        )
        remoteRepository = DordeDexRemoteRepo.getInstance(context, parser)
    }

    /**
     * This only uploads to the remote; the local selection is left unchanged.
     */
    suspend fun saveSelectedFields(fields: List<String>, filter: ModuleFilter): Result2<*> {
        return (remoteRepository as DordeDexRemoteRepo).uploadFields(fields, filter)
    }
}
