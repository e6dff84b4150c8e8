/*
 * Keeps a network source and a Room-backed cache in step. Each refresh method checks connectivity
 * first and returns a network-unavailable failure when offline. Otherwise it calls the remote
 * repository, returns any non-success result unchanged, writes a successful payload into the
 * cache, and answers with a cache query rather than the raw response. One instance is shared
 * through the companion, and release drops it together with the two underlying repository
 * singletons.
 */
package app.bots.channel

import ai.result.ModuleFilter
import ai.result.Result2
import android.content.Context
import app.data3.RecordRepository
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.provider.ZohoSupportRoomDB
import im.parsers.CannedMessageParser
import network.NetworkUtils

class SupportRepository private constructor(context: Context) : RecordRepository(CannedMessageParser()) {

    val cache: BotRepository
    val remote: ChatRepository

    companion object Companion {
        @Volatile
        private var instance: SupportRepository? = null

        /**
         * The first unlocked read of the volatile field skips locking once an instance exists. The
         * second check inside synchronized stops two threads that both saw null from each building
         * one. A context passed after creation is ignored.
         */
        fun getOrCreate(context: Context): SupportRepository {
            val existing = instance
            if (existing != null) return existing
            synchronized(this) {
                instance?.let { return it }
                val repo = SupportRepository(context)
                instance = repo
                return repo
            }
        }

        /**
         * This clears the field without taking the lock, and also clears the BotRepository and
         * ChatRepository singletons.
         */
        fun release() {
            instance = null
            BotRepository.clearInstance()
            ChatRepository.Companion.clearInstance()
        }
    }

    init {
        val db = ZohoSupportRoomDB.getInstance(context)
        cache = BotRepository.getOrCreate(db.botStatusDao(), db.botDao(), db.botChannelDao(),
            db.botContactDao(), CannedMessageParser())
        remote = ChatRepository.Companion.getInstance(context)
        // The inherited repository fields point at the same objects as cache and remote.
        localRepository = cache
        remoteRepository = remote
    }

    suspend fun refresh(filter: ModuleFilter): Result2<*> {
        val online = NetworkUtils.isNetworkAvailable()
        if (!online) return Result2.Failure(ErrorResponse(
            ErrorResponse.ErrorCode.NETWORK_UNAVAILABLE))
        val result = remote.fetchContacts(filter)
        if (result !is Result2.Success) return result
        // An empty response clears the cached entries of this record
        if ((result.data as Iterable<*>).count() <= 0) { cache.deleteBotsForPortal(filter.recordId); return result }
        cache.insertBots(result.data)
        // The caller gets every cached bot for the record after the insert, not just the rows
        // fetched.
        return cache.getAllBots(filter.recordId)
    }

    suspend fun refreshFiltered(filter: ModuleFilter, status: String,
                                imContactId: String?, userId: String?, userName: String?, sessionId: String): Result2<*> {
        val online = NetworkUtils.isNetworkAvailable()
        if (!online) return Result2.Failure(ErrorResponse(
            ErrorResponse.ErrorCode.NETWORK_UNAVAILABLE))
        val result = remote.fetchChats(filter, status, userId, imContactId, userName, sessionId)
        // This runs before the success check, so the cached status changes even when the fetch
        // fails.
        cache.updateBotStatus(filter.recordId, filter.ownerId, status)
        if (result !is Result2.Success) return result
        cache.fetchByIds(result.data as Iterable<*>, filter)
        return cache.findBotsByStatus(filter, status)
    }

    suspend fun refreshByFlag(filter: ModuleFilter, flag: Boolean, status: String?): Result2<*> {
        val online = NetworkUtils.isNetworkAvailable()
        if (!online) return Result2.Failure(ErrorResponse(
            ErrorResponse.ErrorCode.NETWORK_UNAVAILABLE))
        val result = remote.fetchIntegrationServices(filter, flag, status)
        if (result !is Result2.Success) return result
        cache.insertChannels(result.data as Iterable<*>)
        // The cache search is filtered by the same flag and status sent to the remote call.
        return cache.searchBots(filter.recordId, flag, status)
    }

    suspend fun refreshAll(filter: ModuleFilter, ids: List<String>): Result2<*> {
        val online = NetworkUtils.isNetworkAvailable()
        if (!online) return Result2.Failure(ErrorResponse(
            ErrorResponse.ErrorCode.NETWORK_UNAVAILABLE))
        val result = remote.fetchContactsByIds(filter, ids)
        if (result !is Result2.Success) return result
        cache.insertContactMappings(result.data as Iterable<*>)
        return cache.findBotsForContacts(filter.recordId, ids)
    }
}
