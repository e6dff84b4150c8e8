package history

import ai.result.Result2
import app.history2.PageHistory
import com.zoho.support.coroutinebase.domain.model.Module

/** The local store of a record's history pages (app/history/HistoryRepositoryImpl), read by app/sync/ticket/HistoryRepositoryImpl. */
interface RecordRepository {
    suspend fun loadRecords(recordId: String, orgId: String, featureFlags: String, module: Module): Result2<List<PageHistory>>

    suspend fun refreshRecords(recordId: String, orgId: String, featureFlags: String, module: Module)

    suspend fun syncRecord(record: PageHistory, module: Module)
}
