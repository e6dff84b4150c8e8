package ai.chat

import ai.SupportedAIFeatures
import ai.parser.SummaryResponseParser
import ai.result.ModuleFilter
import ai.result.Result2
import app.ai.storage.ThreadDao
import app.data3.GenericCacheDao
import com.zoho.support.coroutinebase.domain.model.ErrorResponse

/**
 * Local repository for the supported AI features, backed by the Room DAO.
 */
class SupportedFeaturesDao private constructor(private val dao: ThreadDao, parser: SummaryResponseParser) : GenericCacheDao<SupportedAIFeatures,ThreadDao, SummaryResponseParser>(dao, parser) {

    companion object Factory {

        @Volatile private var instance: SupportedFeaturesDao? = null

        fun reset() {
            instance = null
        }

        fun get(supportedAIFeaturesDao: ThreadDao, parser: SummaryResponseParser): SupportedFeaturesDao {
            return instance ?: synchronized(this) {
                SupportedFeaturesDao(supportedAIFeaturesDao, parser).also { instance = it }
            }
        }
    }

    override suspend fun saveRecord(record: SupportedAIFeatures, filter: ModuleFilter): Result2<Any?> {
        dao.insert(record)
        return Result2.Success(record)
    }

    override suspend fun fetchLocal(filter: ModuleFilter): Result2<Any?> {
        val data = dao.getThread(filter.recordId) ?: return Result2.Failure(ErrorResponse(
            ErrorResponse.ErrorCode.NOT_FOUND))
        return Result2.Success(data)
    }

}
