/*
 * Pairs an EventSyncManager backed by the Room events DAO with an EventsRemoteRepository, both
 * created through their own getOrCreate. Cached reads go to the local side. Field updates go to
 * the remote side and are attempted only while the network is available.
 */
package event.dao

import android.content.Context
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.provider.ZohoSupportRoomDB
import app.event.Event
import ai.result.ModuleFilter
import ai.result.Result2
import network.NetworkUtils
import ticketjson.TicketJsonParser
import app.data3.RecordRepository

/**
 * Owns the local and remote events repositories.
 */
class EventsRepository private constructor(context: Context) : RecordRepository(TicketJsonParser()) {

    init {
        // Smart-casts the inherited parser for both repositories below.
        parser as TicketJsonParser
        // Both sub-repositories come from getOrCreate, so if they already exist, the parser
        // created here is not the one they hold.
        localRepository = EventSyncManager.getOrCreate(
            ZohoSupportRoomDB.getInstance(context).eventsDao(),
            parser
        )
        remoteRepository = EventsRemoteRepository.getOrCreate(context, parser)
    }

    suspend fun loadCachedFirstEvent(filter: ModuleFilter): Event? {
        // Returns null whenever the local fetch is not a Success.
        return (localRepository.fetchFirst(filter) as? Result2.Success<*>)?.data as Event?
    }

    fun loadDataFromDb(eventId: String): Event? {
        // Assumes localRepository is an EventSyncManager, which the init block sets.
        return (localRepository as EventSyncManager).getEventById(eventId)
    }

    fun updateFieldValue(
        filter: ModuleFilter,
        isCustomField: Boolean,
        fieldName: String,
        fieldValue: String?
    ): Result2<Any?> {
        // Offline, NETWORK_UNAVAILABLE is returned without any request being built.
        return if (NetworkUtils.isNetworkAvailable())
            ((remoteRepository as EventsRemoteRepository).updateCustomField(filter, isCustomField, fieldName, fieldValue))
        else
            Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.NETWORK_UNAVAILABLE))
    }

    companion object {
        @Volatile
        private var instance: EventsRepository? = null

        /**
         * Clears all three singletons. Clearing only this one would let the next getOrCreate reuse
         * the old sub-repositories.
         */
        fun clearInstances() {
            instance = null
            EventsRemoteRepository.clearInstance()
            EventSyncManager.clearInstance()
        }

        /**
         * context is used only when the instance is first created.
         */
        fun getOrCreate(context: Context): EventsRepository =
            instance ?: synchronized(this) {
                instance ?: EventsRepository(context).also { instance = it }
            }
    }
}
