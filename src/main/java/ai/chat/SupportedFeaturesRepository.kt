package ai.chat

import android.content.Context
import ai.parser.SummaryResponseParser
import ai.result.ModuleFilter
import ai.result.Result2
import app.data3.RecordRepository
import com.zoho.support.provider.ZohoSupportRoomDB

/**
 * Repository for the supported AI features of a record, combining [ChatSummaryFetcher]
 * and [SupportedFeaturesDao].
 */
class SupportedFeaturesRepository private constructor(context: Context) : RecordRepository(SummaryResponseParser()) {

    companion object Factory {

        @Volatile
        private var instance: SupportedFeaturesRepository? = null

        /**
         * Clears the singleton instance together with the remote and local instances it uses.
         */
        fun reset() {
            instance = null
            ChatSummaryFetcher.reset()
            SupportedFeaturesDao.reset()
        }

        fun get(context: Context): SupportedFeaturesRepository {
            return instance ?: synchronized(this) {
                instance ?: SupportedFeaturesRepository(context).also { instance = it }
            }
        }
    }

    init {
        remoteRepository = ChatSummaryFetcher.get(context, parser as SummaryResponseParser)
        localRepository = SupportedFeaturesDao.get(ZohoSupportRoomDB.get(context).supportedAIFeaturesDao(), parser as SummaryResponseParser)
    }

    /**
     * Delegates to [refreshCache] when [isNetwork] is true, otherwise to [loadFromLocal].
     */
    suspend fun fetchSupportedFeatures(filter: ModuleFilter, isNetwork: Boolean): Result2<Any?> {
        return if (isNetwork) {
            refreshCache(filter)
        } else {
            loadFromLocal(filter)
        }
    }

}
