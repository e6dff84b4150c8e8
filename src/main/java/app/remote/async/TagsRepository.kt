package app.remote.async

import ai.result.ModuleFilter
import ai.result.Result2
import android.content.Context
import app.data3.RecordRepository
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.provider.ZohoSupportRoomDB
import network.NetworkUtils
import parse.tags.TagParser as TagsParser

/**
 * Repository for TicketTags ticket operations.
 */
class TagsRepository private constructor(
    context : Context
) : RecordRepository(TagsParser()) {

    /**
     * The local and remote repositories get the same parser instance that was handed to
     * RecordRepository.
     */
    init {
        localRepository = MacroRepository.getOrCreate(
            ZohoSupportRoomDB.getInstance(context).tagsDao(),
            parser as TagsParser

        )
        remoteRepository = TagsRemoteRepo.getOrCreate(context,parser)
    }

    /**
     * Searches tags for a department.
     *
     * @param filter department id of api
     * @param query The text to search tags for.
     * @param page offset sent as `from`.
     */
    suspend fun searchTags(filter: ModuleFilter,query: String, page: Int): Result2<*> {
        // When offline, this returns NETWORK_UNAVAILABLE before any request is built.
        if (!NetworkUtils.isNetworkAvailable()) {
            return Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.NETWORK_UNAVAILABLE))
        }
        // The cast holds because init always sets remoteRepository to a TagsRemoteRepo.
        return (remoteRepository as TagsRemoteRepo).searchTags(filter,query, page)
    }

    companion object {
        @Volatile
        private var instance: TagsRepository? = null

        /**
         * Creates or returns singleton repository.
         * */
        fun getOrCreate(context: Context): TagsRepository {
            // If an instance is already set, it is returned without taking the lock.
            instance?.let { return it }
            return synchronized(this) {
                instance ?: TagsRepository(context).also { instance = it }
            }
        }

        /**
         * Clears the singleton instance and all dependent repositories.
         */
        fun clearInstance() {
            // All three singletons are cleared, so the next getOrCreate rebuilds the local and
            // remote repositories as well.
            instance = null
            // Also clear dependent singletons
            MacroRepository.clearInstance()
            TagsRemoteRepo.clearInstance()
        }



    }
}
