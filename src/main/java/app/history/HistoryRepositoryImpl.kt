/*
 * Reads and writes page history records through a DataStore and maps what it finds to Result2.
 * loadRecords and refreshRecords lower-case the module name before passing it to the store, so
 * both address rows by the same module key. syncRecord saves one record as given. A single
 * instance wraps the DataStore passed to the first getInstance call.
 */
package app.history

import ai.result.Result2
import app.history2.PageHistory
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.coroutinebase.domain.model.Module
import history.DataStore
import history.RecordRepository
import java.util.Locale

class HistoryRepositoryImpl private constructor(private val historyDao: DataStore) : RecordRepository {

    override suspend fun loadRecords(
        recordId: String,
        orgId: String,
        featureFlags: String,
        module: Module
    ): Result2<List<PageHistory>> {

        // Locale.ENGLISH keeps the key independent of the device locale; under a Turkish locale,
        // TICKETS would otherwise lower-case to tıckets with a dotless i.
        val currentModule = module.name.lowercase(Locale.ENGLISH)

        val historyList = historyDao.fetchList(recordId, orgId, featureFlags, currentModule) as List<PageHistory>

        // An empty list maps to DOWNLOAD_FAILED. Only the first entry is compared with the marker
        // string, and any other non-empty list is returned whole.
        return if (historyList.isNotEmpty()) {
            // A stored "no message" response means there is no history
            if (historyList[0].historyJson ==
                "[{\"message\":\"Response has no message\"}]") {

                Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.NOT_FOUND))
            } else {
                Result2.Success(historyList)
            }
        } else {
            Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.DOWNLOAD_FAILED))
        }
    }

    override suspend fun syncRecord(
        record: PageHistory,
        module: Module
    ) {
            historyDao.save(record)
    }

    override suspend fun refreshRecords(
        recordId: String,
        orgId: String,
        featureFlags: String,
        module: Module
    ) {
        val currentModule = module.name.lowercase(Locale.ENGLISH)
            // Passes the same four values, with module lower-cased the same way as in loadRecords,
            // so the refresh targets the rows that loadRecords reads.
            historyDao.update(recordId, orgId, featureFlags, currentModule)
    }

    companion object {
        @Volatile
        private var instance: HistoryRepositoryImpl? = null

        /**
         * JvmStatic lets Java callers write HistoryRepositoryImpl.getInstance without going
         * through Companion.
         */
        @JvmStatic
        fun getInstance(historyDao: DataStore): HistoryRepositoryImpl =
            instance ?: synchronized(this) {
                // Once an instance exists, the DataStore passed on later calls is ignored until
                // clearInstance resets it.
                instance ?: HistoryRepositoryImpl(historyDao).also { instance = it }
            }

        fun clearInstance() {
            instance = null
        }
    }
}
