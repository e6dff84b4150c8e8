/*
 * Wires a calls repository to a Room-backed local source and the HTTP remote source, which share
 * one TicketJsonParser. On top of RecordRepository it adds calls-specific local reads and a bulk
 * field update that checks the network first. A single shared instance comes from getOrCreate, and
 * clearInstances resets it together with both sources.
 */
package io

import ai.result.ModuleFilter
import ai.result.Result2
import android.content.Context
import app.call.Call2
import app.data3.RecordRepository
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.provider.ZohoSupportRoomDB
import network.NetworkUtils
import ticket.data.TicketJsonParser

/** Repository for managing calls. */
class CallsRepository private constructor(context: Context) : RecordRepository(TicketJsonParser()) {
    
    /**
     * Both sources get the parser handed to the superclass. Because they come from their own
     * getOrCreate, an existing source is reused, and in that case the parser and DAO given here
     * are ignored.
     */
    init {
        val callsParser = parser as TicketJsonParser
        this.localRepository = CallsLocalRepository.getOrCreate(ZohoSupportRoomDB.getInstance(context).callDao(), callsParser)
        this.remoteRepository = CallsRemoteRepository.getOrCreate(context, callsParser)
    }
    
    /** Fetch calls from local cache only. */
    suspend fun fetchCallsLocal(filter: ModuleFilter): Result2<List<Call2>> {
        return (localRepository as CallsLocalRepository).updateByFilter(filter) as Result2<List<Call2>>
    }
    
    fun getCallById(callId: String): Call2? {
        return (localRepository as CallsLocalRepository).findCallById(callId)
    }

    /**
     * Sends a field value for the calls whose ids the filter holds.
     * Requires network; returns network_unavailable when offline.
     */
    fun fetchCallsByField(filter: ModuleFilter, isCustomField: Boolean, fieldName: String, fieldValue: String?): Result2<List<String>> {
        // Connectivity is checked before the remote source is touched, so callers that are offline
        // get NETWORK_UNAVAILABLE without any request being built.
        if (!NetworkUtils.isConnected()) {
            return Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.NETWORK_UNAVAILABLE))
        }
        return (remoteRepository as CallsRemoteRepository).fetchByField(filter, isCustomField, fieldName, fieldValue)
    }
    
    companion object {
        @Volatile private var instance: CallsRepository? = null
        
        fun getOrCreate(context: Context): CallsRepository {
            return instance ?: synchronized(this) {
                instance ?: CallsRepository(context).also { instance = it }
            }
        }
        
        fun clearInstances() {
            instance = null
            CallsRemoteRepository.clearInstance()
            CallsLocalRepository.clearInstance()
        }
    }
}
