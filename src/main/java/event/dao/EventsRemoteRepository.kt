/*
 * Reads and writes events through the remote API: each method builds an endpoint with
 * ZDeskAPIHandler, sends a GET, POST or PUT through ApiClient with a featureFlags header, and
 * turns the response into a Result2. Response bodies are read as a JSON array or as an object's
 * data array, then handed to the shared TicketJsonParser. Within each request block, a null
 * response becomes UNKNOWN_ERROR and a thrown exception becomes toErrorResult. fetchDetails
 * chooses between two listings: a view listing that also stores each event's list position through
 * moduleViewRepository, and a plain paged listing. One instance is kept through getOrCreate until
 * clearInstance drops it.
 */
package event.dao

import android.content.Context
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.util.ApiClient
import com.zoho.support.util.ZDeskAPIHandler
import com.zoho.support.util.ZDeskAPIModel
import app.event.Event
import app.callbacks.FilterStore
import app.actionmode.ModuleFilterHelper
import app.feed.ApiResponseParser
import app.velmetia.ModuleViewEntityMapper
import ai.result.EntityBase
import ai.result.ModuleFilter
import ai.result.Result2
import org.json.JSONArray
import org.json.JSONObject
import ticketjson.TicketJsonParser
import app.prefs.SessionPrefs
import app.data3.RemoteFetcher
import app.provider.AppProviders.ServiceProvider
import app.sort.SortOptionsStore
import java.net.URLEncoder

/**
 * The constructor is private, so callers go through getOrCreate. The methods below cast the
 * inherited parser back to TicketJsonParser wherever they need toJson or parseResultIds.
 */
class EventsRemoteRepository private constructor(
    context: Context,
    parser: TicketJsonParser
) : RemoteFetcher(context, parser) {
    /**
     * Loads one event. The include list adds tickets only when entityId is non-zero, so entityId 0
     * asks for contacts,assignee,teams. The result is the first parsed item. An empty array and an
     * empty parse both give NOT_FOUND, and a null response gives UNKNOWN_ERROR.
     */
    override suspend fun fetchSummary(filter: ModuleFilter): Result2<Any?> {
        val requestModel = ZDeskAPIModel(
            module = "events",
            entityId = filter.entityId
        )
        val endPoint =
            ZDeskAPIHandler
                .buildUrl(33, requestModel)

        val queryParams = HashMap<String, String>()
        queryParams["include"] =
            if (filter.entityId != 0L) "contacts,assignee,tickets,teams"
            else "contacts,assignee,teams"

        val headers = HashMap<String, String>()
        headers["featureFlags"] = "ticketTeam,apiName,lookUp,formulaField"

        return try {
            val response = ApiClient
                .getWithQueryAndHeaders(
                    endPoint,
                    filter.recordId.toString(),
                    queryParams,
                    headers
                )

            if (response != null) {
                // A null from toJsonArray is replaced by an empty array, so it ends in the
                // NOT_FOUND branch below.
                val result = ApiResponseParser.toJsonArray(response)
                    ?: org.json.JSONArray()

                if (result.length() > 0) {
                    val events = parser.parseList(result, filter)
                    if (events.isNotEmpty()) Result2.Success(events.get(0))
                    else Result2.Failure(
                        ErrorResponse(ErrorResponse.ErrorCode.NOT_FOUND)
                    )
                } else {
                    Result2.Failure(
                        ErrorResponse(ErrorResponse.ErrorCode.NOT_FOUND)
                    )
                }
            } else {
                Result2.Failure(
                    ErrorResponse(ErrorResponse.ErrorCode.UNKNOWN_ERROR)
                )
            }
        } catch (e: Exception) {
            toErrorResult(e)
        }
    }

    /**
     * POSTs the filter's entityId as a one-element entityIds array of strings. It reports only
     * whether a response arrived: any non-null body gives Success(true) without being read.
     */
    override suspend fun fetchByFilter(filter: ModuleFilter): Result2<Any?> {
        val requestModel = ZDeskAPIModel(module = "events")
        val endPoint =
            ZDeskAPIHandler
                .buildUrl(84, requestModel)

        val body = JSONObject().apply {
            put("entityIds", JSONArray(listOf(filter.entityId.toString())))
        }

        return try {
            val response = ApiClient
                .postJson(
                    endPoint,
                    body.toString(),
                    filter.recordId.toString()
                )

            if (response != null) Result2.Success(true)
            else Result2.Failure(
                ErrorResponse(ErrorResponse.ErrorCode.UNKNOWN_ERROR)
            )
        } catch (e: Exception) {
            toErrorResult(e)
        }
    }

    override suspend fun fetchDetails(filter: ModuleFilter): Result2<Any?> {
        // A non-empty viewId selects the view listing, which caches positions. An empty viewId
        // selects the paged listing, whose sort and filters are driven by flags.
        return if (filter.viewId.isNotEmpty()) fetchEventsByView(filter) else fetchEventsPage(filter)
    }

    override suspend fun fetchPageItems(source: EntityBase, filter: ModuleFilter): Result2<Any?> {
        // The cast to Event means any other EntityBase throws ClassCastException before a request
        // is built.
        return requestEventDetail(
            event = source as Event,
            filter = filter
        )
    }

    override suspend fun fetchRelated(source: EntityBase, filter: ModuleFilter): Result2<Any?> {
        // Goes to the PUT update, with the same Event cast.
        return sendEvent(
            event = source as Event,
            filter = filter
        )
    }

    /**
     * POSTs the event as serialised by toJson, with orgId and featureFlags headers, and returns
     * the first parsed item. An empty array gives UNKNOWN_ERROR. If the array has items but
     * parseList returns none, get(0) throws and the catch turns that into toErrorResult.
     */
    suspend fun requestEventDetail(event: Event, filter: ModuleFilter): Result2<Any?> {
        // Serialisation runs before the try, so an exception from toJson reaches the caller
        // instead of toErrorResult.
        val payload = (parser as TicketJsonParser).toJson(event, filter)

        val requestModel = ZDeskAPIModel(module = "events")
        val endPoint =
            ZDeskAPIHandler
                .buildUrl(35, requestModel)

        val headers = HashMap<String, String>()
        headers["orgId"] = filter.recordId.toString()
        headers["featureFlags"] = "ticketTeam,apiName,lookUp,formulaField"

        return try {
            val response = ApiClient
                .postWithHeaders(endPoint, payload, headers)

            if (response != null) {
                val result = ApiResponseParser.toJsonArray(response)
                    ?: org.json.JSONArray()

                if (result.length() > 0) {
                    Result2.Success(parser.parseList(result, filter).get(0) as Any?)
                } else {
                    Result2.Failure(
                        ErrorResponse(ErrorResponse.ErrorCode.UNKNOWN_ERROR)
                    )
                }
            } else {
                Result2.Failure(
                    ErrorResponse(ErrorResponse.ErrorCode.UNKNOWN_ERROR)
                )
            }
        } catch (e: Exception) {
            toErrorResult(e)
        }
    }

    /**
     * Sends the edited event as a PUT update.
     */
    suspend fun sendEvent(event: Event, filter: ModuleFilter): Result2<Any?> {
        // The endpoint carries filter.entityId, so the target record comes from the filter, while
        // the body comes from the event.
        val requestModel = ZDeskAPIModel(
            module = "events",
            entityId = filter.entityId
        )
        val endPoint =
            ZDeskAPIHandler
                .buildUrl(34, requestModel)

        val payload = (parser as TicketJsonParser).toJson(event, filter)

        val headers = HashMap<String, String>()
        headers["orgId"] = filter.recordId.toString()
        headers["featureFlags"] = "ticketTeam,apiName,lookUp,formulaField"

        return try {
            val response = ApiClient
                .putWithHeaders(endPoint, payload, headers)

            if (response != null) {
                val result = ApiResponseParser.toJsonArray(response)
                    ?: org.json.JSONArray()

                if (result.length() > 0) {
                    Result2.Success(parser.parseList(result, filter).get(0) as Any?)
                } else {
                    Result2.Failure(
                        ErrorResponse(ErrorResponse.ErrorCode.UNKNOWN_ERROR)
                    )
                }
            } else {
                Result2.Failure(
                    ErrorResponse(ErrorResponse.ErrorCode.UNKNOWN_ERROR)
                )
            }
        } catch (e: Exception) {
            toErrorResult(e)
        }
    }

    /**
     * Sends every id in filter.ids in one POST, together with the field name, the value and the
     * custom-field flag.
     */
    fun updateCustomField(
        filter: ModuleFilter,
        isCustomField: Boolean,
        fieldName: String,
        fieldValue: String?
    ): Result2<Any?> {

        val requestModel = ZDeskAPIModel(module = "events")

        val endPoint =
            ZDeskAPIHandler
                .buildUrl(114, requestModel)

        val json = JSONObject().apply {
            put("ids", JSONArray(filter.ids))   // multiple
            put("fieldName", fieldName)
            // A null value is sent as JSON null, because org.json's put with a plain null removes
            // the key instead of setting it.
            put("fieldValue", fieldValue ?: JSONObject.NULL)
            put("isCustomField", isCustomField)
        }

        return try {

            val response =
                ApiClient
                    .postJson(endPoint, json.toString(), filter.recordId.toString())

            // A null response is parsed as "{}", so the call still returns Success with whatever
            // parseResultIds yields rather than a failure.
            val ids = (parser as TicketJsonParser).parseResultIds(response ?: "{}")

            Result2.Success(ids)

        } catch (e: Exception) {

            toErrorResult(e)

        }
    }

    /**
     * Fetches the events of the selected view and caches their list positions.
     */
    private fun fetchEventsByView(filter: ModuleFilter): Result2<Any?> {

        val queryParams = HashMap<String, String>()

        // departmentId is added only when SessionPrefs does not treat ownerId as a zero id.
        if (!SessionPrefs.isZeroId(filter.ownerId)) {
            queryParams["departmentId"] = filter.ownerId.toString()
        }

        queryParams["from"] = filter.count.toString()
        queryParams["limit"] = filter.type.toString()
        queryParams["viewId"] = filter.viewId

        queryParams["include"] = "contacts,assignee,tickets,teams"

        // The sort key is looked up per org, owner and view, so each view keeps its own sort.
        queryParams["sortBy"] =
            SortOptionsStore.getSortKey(
                filter.recordId.toString(),
                filter.ownerId.toString(),
                filter.viewId,
                Module.EVENTS
            )

        // A stored filter name wins and is sent as filterId. Only when it is null are the criteria
        // JSON used, URL-encoded and only if non-empty. At most one of filterId and filters is
        // ever sent.
        FilterStore.getNameForRecord(
            filter.recordId,
            filter.ownerId,
            Module.EVENTS
        )?.let { filterIdString ->
            queryParams["filterId"] = filterIdString
        } ?: run {
            val filters = FilterStore.getCriteriaJsonForRecord(
                filter.recordId,
                filter.ownerId,
                Module.EVENTS
            )
            if (filters.length() > 0) {
                queryParams["filters"] = URLEncoder.encode(filters.toString(), "UTF-8")
            }
        }

        val headers = HashMap<String, String>()
        headers["featureFlags"] = "ticketTeam,apiName,lookUp,formulaField"

        val requestModel = ZDeskAPIModel(module = "events")

        // All query values go into the URL here, which is why the GET below passes null for its
        // query map.
        val endPoint =
            ZDeskAPIHandler
                .buildUrlWithParams(
                    32,
                    requestModel,
                    queryParams
                )

        return try {
            val response = ApiClient
                .getWithQueryAndHeaders(
                    endPoint,
                    filter.recordId.toString(),
                    null,
                    headers
                )

            if (response != null) {

                // An empty body gives an empty list, which is still cached and returned as
                // Success. filterIsInstance drops any parsed item that is not an Event.
                val data = if (response.isNotEmpty()) {
                    val jsonObject =
                        ApiResponseParser.toJsonObject(response) ?: JSONObject()
                    parser.parseList(jsonObject.optJSONArray("data") ?: JSONArray(), filter).filterIsInstance<Event>()
                } else {
                    emptyList<Event>()
                }

                // Caching runs inside the try. An error there, such as a viewId that toLong cannot
                // parse, turns the whole result into toErrorResult even though the fetch itself
                // succeeded.
                cacheEvents(filter, data)
                Result2.Success(data)

            } else {
                Result2.Failure(
                    ErrorResponse(ErrorResponse.ErrorCode.UNKNOWN_ERROR)
                )
            }

        } catch (e: Exception) {
            toErrorResult(e)
        }
    }

    /**
     * Fetches a page of all events.
     */
    private fun fetchEventsPage(filter: ModuleFilter): Result2<Any?> {

        val queryParams = HashMap<String, String>()

        queryParams["from"] = filter.count.toString()
        queryParams["limit"] = filter.type.toString()

        queryParams["include"] = "contacts,assignee,teams"

        // Flag 4 picks createdTime over startTime, and flag 8 adds a leading minus. With both
        // flags set the sort is -createdTime; with neither it is startTime.
        val sortField =
            if (filter.hasFlag(4)) {
                if (filter.hasFlag(8))
                    "-createdTime"
                else
                    "createdTime"
            } else {
                if (filter.hasFlag(8))
                    "-startTime"
                else
                    "startTime"
            }

        queryParams["sortBy"] = sortField

        // isCompleted=false is sent unless flag 1 is set. isSpam=true is sent only when flag 2 is
        // set.
        if (!filter.hasFlag(1)) {
            queryParams["isCompleted"] = "false"
        }

        if (filter.hasFlag(2)) {
            queryParams["isSpam"] = "true"
        }

        // Unlike the view listing, the request model is built from the whole filter by
        // ModuleFilterHelper.
        val requestModel = ModuleFilterHelper.buildModuleRecord(
            filter,
            "events"
        )

        // departmentId is sent only when relatedModuleName is exactly CONTACTS or ACCOUNTS.
        if (filter.relatedModuleName == "CONTACTS" ||
            filter.relatedModuleName == "ACCOUNTS"
        ) {
            queryParams["departmentId"] =
                filter.ownerId.toString()
        }

        val url =
            ZDeskAPIHandler
                .buildUrlWithParams(
                    32,
                    requestModel,
                    queryParams
                )

        val headers = HashMap<String, String>()
        headers["featureFlags"] = "ticketTeam,apiName,lookUp,formulaField"

        return try {

            val response = ApiClient
                .getWithQueryAndHeaders(
                    url,
                    filter.recordId.toString(),
                    null,
                    headers
                )

            if (response != null) {

                val jsonObject =
                    ApiResponseParser.toJsonObject(response)
                        ?: JSONObject()

                // A missing data array parses as empty and still gives Success. These results are
                // neither cached nor filtered to Event.
                val array = jsonObject.optJSONArray("data")

                val data =
                    parser.parseList(array ?: JSONArray(), filter)

                Result2.Success(data)

            } else {
                Result2.Failure(
                    ErrorResponse(ErrorResponse.ErrorCode.UNKNOWN_ERROR)
                )
            }

        } catch (e: Exception) {
            toErrorResult(e)
        }
    }

    /**
     * Passes the position mappers to moduleViewRepository.updateMappers with a fresh ModuleFilter.
     * That filter copies only org, view, owner, module, count, type and viewId, so no other field
     * of the caller's filter is carried over.
     */
    private fun cacheEvents(filter: ModuleFilter, events: List<Event>) {
        val mappers = mapToEvents(
            filter.recordId,
            filter.viewId.toLong(),
            filter.ownerId,
            events,
            filter.count
        )

        val cleanFilter = ModuleFilter(
            filter.recordId,
            filter.viewId.toLong(),
            filter.ownerId,
            filter.module
        ).apply {
            count = filter.count
            type = filter.type
            viewId = filter.viewId
        }

        moduleViewRepository.updateMappers(cleanFilter, mappers.toMutableList<ModuleViewEntityMapper?>())
    }

    private fun mapToEvents(
        orgId: Long,
        viewId: Long,
        departmentId: Long,
        events: List<Event>,
        startPosition: Int
    ): List<ModuleViewEntityMapper> {
        // Positions start at startPosition. With count 20 and three events, the mappers get
        // positions 20, 21 and 22.
        return events.mapIndexed { index, event ->
            ModuleViewEntityMapper(
                orgId,
                departmentId,
                viewId,
                event.eventId.toLong(),
                Module.EVENTS,
                startPosition + index
            )
        }
    }

    companion object {
        @Volatile
        private var instance: EventsRemoteRepository? = null

        /**
         * The next getOrCreate builds a new instance, while holders of the old one keep using it.
         */
        fun clearInstance() {
            instance = null
        }

        /**
         * Once an instance exists, context and eventParser are ignored.
         */
        fun getOrCreate(
            context: Context,
            eventParser: TicketJsonParser
        ): EventsRemoteRepository {
            return instance ?: synchronized(this) {
                instance ?: EventsRemoteRepository(context, eventParser).also {
                    instance = it
                }
            }
        }
    }

    /**
     * Used only by cacheEvents, which passes it the position mappers.
     */
    private val moduleViewRepository = ServiceProvider.getLoggingService()
}
