/*
 * Talks to the calls API over HTTP and turns JSON responses into Call2 results. List reads enter
 * through fetchDetails, which takes the view-based path when the filter carries a viewId and the
 * flag-driven path otherwise. Only the view path also writes position mappers to a local store,
 * through cacheCalls and buildCalls. Single-call reads, creation by POST, updates by PUT and the
 * entityIds post map a null response to UNKNOWN_ERROR, and every request method turns a thrown
 * exception into toErrorResult. One shared instance comes from the companion's getOrCreate.
 */
package io

import ai.result.EntityBase
import ai.result.ModuleFilter
import ai.result.Result2
import android.content.Context
import app.actionmode.ModuleFilterHelper
import app.call.Call2
import app.callbacks.FilterStore
import app.comments.remote.ModuleViewRepository
import app.data3.RemoteFetcher
import app.feed.ApiResponseParser
import app.velmetia.ModuleViewEntityMapper
import app.prefs.SessionPrefs
import app.provider.AppProviders
import app.sort.SortOptionsStore
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.util.ApiHttpClient
import com.zoho.support.util.ApiRequest
import com.zoho.support.util.ZDeskAPIHandler
import org.json.JSONArray
import org.json.JSONObject
import ticket.data.TicketJsonParser
import java.net.URLEncoder

/** Remote data source for calls from the API. */
class CallsRemoteRepository private constructor(
    context: Context,
    parser: TicketJsonParser
) : RemoteFetcher(context, parser) {
    
    /**
     * Receives the call-to-view mappers written by cacheCalls; it is taken from AppProviders once,
     * when the instance is built.
     */
    private val localStore: ModuleViewRepository = AppProviders.ServiceProvider.getLoggingService()
    
    /**
     * Convert API results to view mappers.
     */
    private fun buildCalls(
        orgId: Long,
        viewId: Long,
        departmentId: Long,
        calls: List<Call2>,
        offset: Int
    ): List<ModuleViewEntityMapper> {
        // Presized to the call count, the result holds one mapper per call in list order, each at
        // position offset plus its index; a page starting at 20 with three calls gets positions
        // 20, 21 and 22.
        val mappers = ArrayList<ModuleViewEntityMapper>(calls.size)
        calls.forEachIndexed { index, call ->
            mappers.add(
                ModuleViewEntityMapper(
                    orgId,
                    departmentId,
                    viewId,
                    call.callId.toLong(),
                    Module.CALLS,
                    offset + index
                )
            )
        }
        return mappers
    }

    /** Fetch call list for a filter. */
    private fun fetchCalls(filter: ModuleFilter): Result2<List<Call2>> {
        val params = HashMap<String, String>()
        // The filter's count is the paging start and its type is the page size, so count 0 and
        // type 25 ask for the first 25 calls.
        params["from"] = filter.count.toString()
        params["limit"] = filter.type.toString()
        params["include"] = "contacts,assignee,teams"
        // Flag 4 sorts by created time instead of start time, flag 8 sorts descending.
        val sortKey = if (filter.hasFlag(4)) {
            if (filter.hasFlag(8)) "-createdTime" else "createdTime"
        } else {
            if (filter.hasFlag(8)) "-startTime" else "startTime"
        }
        params["sortBy"] = sortKey
        // Without flag 1, only calls that are not completed are requested; flag 2 adds isSpam=true
        // to the query.
        if (!filter.hasFlag(1)) {
            params["isCompleted"] = "false"
        }
        if (filter.hasFlag(2)) {
            params["isSpam"] = "true"
        }
        // Unlike fetchCallsByView, this path builds its request record from the filter through
        // ModuleFilterHelper.
        val defaultRecord = ModuleFilterHelper.buildModuleRecord(filter, "calls")
        // A department id is sent only when the list sits under a contact or account; for any
        // other related module no departmentId is added, even when ownerId is set.
        if (filter.relatedModuleName == "CONTACTS" || filter.relatedModuleName == "ACCOUNTS") {
            params["departmentId"] = filter.ownerId.toString()
        }
        val url = ZDeskAPIHandler.buildUrlWithParams(
            32,
            defaultRecord,
            params
        )
        val headers = HashMap<String, String>()
        // A body that does not parse falls back to an empty object, and missing data falls back to
        // an empty array, so the parser still runs and success is returned; only a null response
        // gives UNKNOWN_ERROR.
        return try {
            val response = ApiHttpClient.getWithQueryAndHeaders(
                url, filter.recordId.toString(), null, headers
            )
            if (response != null) {
                val rootObject = ApiResponseParser.toJsonObject(response) ?: JSONObject()
                val dataArray = rootObject.optJSONArray("data") ?: JSONArray()
                val calls = parser.parseList(dataArray, filter) as List<Call2>
                Result2.Success(calls)
            } else {
                Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.UNKNOWN_ERROR))
            }
        } catch (e: Exception) {
            toErrorResult(e)
        }
    }
    
    /** Fetch calls by view and cache them. */
    private fun fetchCallsByView(filter: ModuleFilter): Result2<List<Call2>> {
        val params = HashMap<String, String>()
        // The department is sent only when SessionPrefs does not treat ownerId as the zero id.
        if (!SessionPrefs.isZeroId(filter.ownerId)) {
            params["departmentId"] = filter.ownerId.toString()
        }
        params["from"] = filter.count.toString()
        params["limit"] = filter.type.toString()
        params["viewId"] = filter.viewId
        params["include"] = "contacts,assignee,tickets,teams"
        // The sort key is the one SortOptionsStore holds for this org, department and view, not
        // the flag bits that fetchCalls reads.
        params["sortBy"] = SortOptionsStore.getSortKey(
            filter.recordId.toString(), filter.ownerId.toString(),
            filter.viewId, Module.CALLS
        )
        // A stored filter name takes precedence; inline criteria are sent only when no name is
        // stored and the criteria are non-empty, as their JSON text URL-encoded in UTF-8.
        val filterId = FilterStore.getNameForRecord(filter.recordId, filter.ownerId, Module.CALLS)
        if (filterId != null) {
            params["filterId"] = filterId
        } else {
            val criteria = FilterStore.getCriteriaJsonForRecord(filter.recordId, filter.ownerId, Module.CALLS)
            if (criteria.length() > 0) {
                params["filters"] = URLEncoder.encode(criteria.toString(), "UTF-8")
            }
        }
        val defaultRecord = ApiRequest(module = "calls")
        val url = ZDeskAPIHandler.buildUrlWithParams(
            32,
            defaultRecord,
            params
        )
        val headers = HashMap<String, String>()
        // These feature flags go on the view, single-call, create and update requests, but not on
        // fetchCalls or the two postJson requests.
        headers["featureFlags"] = "ticketTeam,apiName,lookUp,formulaField"
        return try {
            val response = ApiHttpClient.getWithQueryAndHeaders(
                url, filter.recordId.toString(), null, headers
            )
            if (response != null) {
                // An empty body counts as an empty page, and that empty list is still passed to
                // cacheCalls.
                val calls = if (response.isNotEmpty()) {
                    val rootObject = ApiResponseParser.toJsonObject(response) ?: JSONObject()
                    val dataArray = rootObject.optJSONArray("data") ?: JSONArray()
                    parser.parseList(dataArray, filter) as List<Call2>
                } else {
                    emptyList()
                }
                cacheCalls(filter, calls)
                Result2.Success(calls)
            } else {
                Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.UNKNOWN_ERROR))
            }
        } catch (e: Exception) {
            toErrorResult(e)
        }
    }
    
    /** Cache calls. */
    private fun cacheCalls(filter: ModuleFilter, calls: List<Call2>): Boolean {
        // The copy is keyed by org, numeric view id, owner and module, and also takes count, type
        // and viewId, with count serving as the first position in buildCalls. A non-numeric viewId
        // makes toLong throw NumberFormatException, which fetchCallsByView's catch turns into an
        // error result.
        val localRecord = ModuleFilter(
            filter.recordId, filter.viewId.toLong(), filter.ownerId, filter.module
        ).also {
            it.count = filter.count
            it.type = filter.type
            it.viewId = filter.viewId
        }
        localStore.updateMappers(
            localRecord,
            buildCalls(
                filter.recordId, filter.viewId.toLong(), filter.ownerId,
                calls, filter.count
            ).toMutableList<ModuleViewEntityMapper?>()
        )
        // Always true; fetchCallsByView does not read the value.
        return true
    }
    
    /** A new call (the form's add): the repository's loadDetails sends it here. */
    override suspend fun fetchPageItems(entity: EntityBase, filter: ModuleFilter): Result2<Any?> = fetchCallByRecord(entity as Call2, filter)

    /** An edited call (the form's or the list's update): the repository's fetchDetails sends it here. */
    override suspend fun fetchRelated(entity: EntityBase, filter: ModuleFilter): Result2<Any?> = fetchCallByRecordPost(entity as Call2, filter)

    /**
     * Builds the body from the call with the parser, POSTs it with orgId taken from the filter's
     * recordId, and returns the first parsed call. An empty or unparsable array gives
     * UNKNOWN_ERROR.
     */
    suspend fun fetchCallByRecord(call: Call2, filter: ModuleFilter): Result2<Call2> {
        val body = (parser as TicketJsonParser).toRequestJson(call, filter)
        val defaultRecord = ApiRequest(module = "calls")
        val url = ZDeskAPIHandler.buildUrl(
            35,
            defaultRecord
        )
        val headers = mapOf(
            "orgId" to filter.recordId.toString(),
            "featureFlags" to "ticketTeam,apiName,lookUp,formulaField"
        )
        return try {
            val response = ApiHttpClient.postWithHeaders(url, body, headers)
            if (response != null) {
                val dataArray = ApiResponseParser.toJsonArray(response) ?: JSONArray()
                if (dataArray.length() > 0) {
                    Result2.Success((parser as TicketJsonParser).parseList(dataArray, filter)[0])
                } else {
                    Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.UNKNOWN_ERROR))
                }
            } else {
                Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.UNKNOWN_ERROR))
            }
        } catch (e: Exception) {
            toErrorResult(e)
        }
    }
    
    /**
     * Same flow as fetchCallByRecord, but it sends a PUT to a URL built from the filter's
     * entityId, so that id must be set on the filter; it is not read from the call.
     */
    suspend fun fetchCallByRecordPost(call: Call2, filter: ModuleFilter): Result2<Call2> {
        val defaultRecord = ApiRequest(module = "calls", entityId = filter.entityId)
        val url = ZDeskAPIHandler.buildUrl(
            34,
            defaultRecord
        )
        val body = (parser as TicketJsonParser).toRequestJson(call, filter)
        val headers = mapOf(
            "orgId" to filter.recordId.toString(),
            "featureFlags" to "ticketTeam,apiName,lookUp,formulaField"
        )
        return try {
            val response = ApiHttpClient.putWithHeaders(url, body, headers)
            if (response != null) {
                val dataArray = ApiResponseParser.toJsonArray(response) ?: JSONArray()
                if (dataArray.length() > 0) {
                    Result2.Success((parser as TicketJsonParser).parseList(dataArray, filter)[0])
                } else {
                    Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.UNKNOWN_ERROR))
                }
            } else {
                Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.UNKNOWN_ERROR))
            }
        } catch (e: Exception) {
            toErrorResult(e)
        }
    }
    
    /**
     * Posts the filter's entityId as a one-element entityIds array. Any non-null response counts
     * as success with true, and its body is not read.
     */
    override suspend fun fetchByFilter(filter: ModuleFilter): Result2<Boolean> {
        val defaultRecord = ApiRequest(module = "calls")
        val url = ZDeskAPIHandler.buildUrl(
            84,
            defaultRecord
        )
        val body = JSONObject().apply {
            put("entityIds", JSONArray(listOf(filter.entityId.toString())))
        }
        return try {
            val response = ApiHttpClient.postJson(
                url, body.toString(), filter.recordId.toString()
            )
            if (response != null) Result2.Success(true)
            else Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.UNKNOWN_ERROR))
        } catch (e: Exception) {
            toErrorResult(e)
        }
    }
    
    /**
     * A non-empty viewId routes to the cached view query; an empty one uses the flag-driven query,
     * which writes nothing locally.
     */
    override suspend fun fetchDetails(filter: ModuleFilter): Result2<List<Call2>> {
        return if (filter.viewId.isNotEmpty()) fetchCallsByView(filter) else fetchCalls(filter)
    }

    /**
     * Reads one call. An empty array and an empty parsed list both give NOT_FOUND, while a null
     * response gives UNKNOWN_ERROR.
     */
    override suspend fun fetchSummary(filter: ModuleFilter): Result2<Call2> {
        val params = HashMap<String, String>()
        // Tickets are included only when an entity id is set; an id of zero keeps the shorter
        // include list.
        if (filter.entityId != 0L) {
            params["include"] = "contacts,assignee,tickets,teams"
        } else {
            params["include"] = "contacts,assignee,teams"
        }
        val defaultRecord = ApiRequest(module = "calls", entityId = filter.entityId)
        val url = ZDeskAPIHandler.buildUrl(
            33,
            defaultRecord
        )
        val headers = HashMap<String, String>()
        headers["featureFlags"] = "ticketTeam,apiName,lookUp,formulaField"
        return try {
            val response = ApiHttpClient.getWithQueryAndHeaders(
                url, filter.recordId.toString(), params, headers
            )
            if (response != null) {
                val dataArray = ApiResponseParser.toJsonArray(response) ?: JSONArray()
                if (dataArray.length() > 0) {
                    val calls = parser.parseList(dataArray, filter) as List<Call2>
                    if (calls.isNotEmpty()) {
                        Result2.Success(calls[0])
                    } else {
                        Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.NOT_FOUND))
                    }
                } else {
                    Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.NOT_FOUND))
                }
            } else {
                Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.UNKNOWN_ERROR))
            }
        } catch (e: Exception) {
            toErrorResult(e)
        }
    }

    /**
     * Sends a field value for the calls whose ids the filter holds.
     */
    fun fetchByField(
        filter: ModuleFilter,
        isCustomField: Boolean,
        fieldName: String,
        fieldValue: String?
    ): Result2<List<String>> {
        // The ids come from filter.ids and the org from recordId. Through toString, a null
        // fieldValue is sent as the text "null". A null response is parsed as "{}" rather than
        // becoming a failure.
        val url = ZDeskAPIHandler.buildUrl(
            114,
            ApiRequest(module = "calls")
        )
        val body = JSONObject().apply {
            put("ids", JSONArray(filter.ids))
            put("fieldName", fieldName)
            put("fieldValue", fieldValue.toString())
            put("isCustomField", isCustomField)
        }
        return try {
            val response = ApiHttpClient.postJson(
                url, body.toString(), filter.recordId.toString()
            )
            Result2.Success((parser as TicketJsonParser).getResultIds(response ?: "{}").map { it.toString() })
        } catch (e: Exception) {
            toErrorResult(e)
        }
    }
    
    /**
     * Double-checked locking: the volatile field lets threads see a published instance without
     * locking, and the recheck inside synchronized keeps two threads from building two instances.
     * Once an instance exists, later calls return it and ignore their context and parser.
     */
    companion object {
        @Volatile private var instance: CallsRemoteRepository? = null
        
        fun getOrCreate(context: Context, parser: TicketJsonParser): CallsRemoteRepository {
            return instance ?: synchronized(this) {
                instance ?: CallsRemoteRepository(context, parser).also { instance = it }
            }
        }
        /**
         * The next getOrCreate builds a new instance from the arguments it then receives.
         */
        fun clearInstance() {
            instance = null
        }
    }
}
