/*
 * Answers supported-AI-feature queries from local storage through a ThreadDao. A single instance
 * is shared and created on first request. The fetch method passes the given record to the DAO and
 * returns that same record as a success. The filter-based method looks up a thread by the filter's
 * recordId and returns it, or NOT_FOUND when nothing is stored.
 */
package ai.chat

import ai.SupportedAIFeatures
import ai.parser.SummaryResponseParser
import ai.result.ModuleFilter
import ai.result.Result2
import app.ai.storage.ThreadDao
import ai.result.EntityBase
import app.data3.CustomFieldDao
import com.zoho.support.coroutinebase.domain.model.ErrorResponse

/**
 * Local repository for the supported AI features, backed by the Room DAO.
 */
class SupportedFeaturesDao private constructor(private val dao: ThreadDao, parser: SummaryResponseParser) : CustomFieldDao(dao, parser) {

    companion object Factory {

        @Volatile private var instance: SupportedFeaturesDao? = null

        fun reset() {
            instance = null
        }

        /**
         * The dao and parser are used only on the first call; later calls return the existing
         * instance.
         */
        fun get(supportedAIFeaturesDao: ThreadDao, parser: SummaryResponseParser): SupportedFeaturesDao {
            return instance ?: synchronized(this) {
                instance ?: SupportedFeaturesDao(supportedAIFeaturesDao, parser).also { instance = it }
            }
        }
    }

    override suspend fun fetchRecords(record: EntityBase, filter: ModuleFilter): Result2<Any?> {
        dao.fetchItem(record)
        return Result2.Success(record)
    }

    override suspend fun deleteByFilter(filter: ModuleFilter): Result2<Any?> {
        // A null lookup becomes a NOT_FOUND failure rather than a success carrying null.
        val data = dao.getThread(filter.recordId) ?: return Result2.Failure(ErrorResponse(
            ErrorResponse.ErrorCode.NOT_FOUND))
        return Result2.Success(data)
    }

}
