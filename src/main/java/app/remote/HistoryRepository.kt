package app.remote

import ai.result.Result2
import app.history2.PageHistory
import com.zoho.support.coroutinebase.domain.model.Module

/** The server side of a record's history: one page of it per call (HistoryRemoteRepository). */
interface HistoryRepository {
    suspend fun fetchHistory(
        entityId: String,
        orgId: String,
        departmentId: String,
        module: Module,
        from: String,
        limit: String,
        include: String,
        sortBy: String,
        filterBy: String
    ): Result2<PageHistory>
}
