/*
 * Fetches agent records, agent lists and team memberships from a remote help desk API and turns
 * the JSON replies into Agents, Team and Teams objects through the AgentJsonParser held by
 * RemoteFetcher. Each method builds a URL from a numbered endpoint plus values taken from a
 * ModuleFilter, whose recordId is sent with every request as the organization id, then parses the
 * reply and wraps the outcome in Result2. Most methods report failures as ErrorResponse codes
 * instead of throwing. The only state kept across calls is the singleton instance and, for
 * syncAgents, a per-organization last-fetched timestamp stored in app preferences.
 */
package agent.database

import android.content.Context
import agent.usecases.SyncListener
import agent2.Agents
import agentdata.ActionResponseParser
import agentdata.AgentJsonParser
import ai.result.ModuleFilter
import ai.result.Result2
import app.data3.RemoteFetcher
import app.feed.ApiResponseParser
import app.team.Team
import com.zoho.support.teams.domain.models.Teams
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.coroutinebase.domain.model.ErrorResponse.ErrorCode
import com.zoho.support.util.ApiHttpClient
import com.zoho.support.util.ApiRequest
import com.zoho.support.util.ApiRequests
import com.zoho.support.util.AppUtils
import com.zoho.support.util.BatchRequest
import com.zoho.support.util.DateTimeUtil
import com.zoho.support.util.JsonObjectBuilder
import com.zoho.support.util.ZDeskAPIException
import com.zoho.support.util.ZDeskAPIHandler
import com.zoho.support.util.ZSupportAPICallHandler
import media.AgentCache
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.Calendar

/**
 * The constructor is private, so instances come only from getOrCreate.
 */
class AgentRepository private constructor(context: Context, parser: AgentJsonParser) :
    RemoteFetcher(context, parser) {

    companion object {
        /**
         * Volatile makes the instance written inside the lock visible to threads that read it on
         * the unlocked fast path.
         */
        @Volatile
        private var instance: AgentRepository? = null

        /**
         * Double-checked locking: the first read skips the lock once an instance exists, and the
         * second read inside synchronized stops two threads from both constructing one. After
         * that, the context and parser passed in are ignored until clearInstance runs.
         */
        fun getOrCreate(context: Context, agentsParser: AgentJsonParser): AgentRepository {
            return instance ?: synchronized(this) {
                instance ?: AgentRepository(context, agentsParser).also { instance = it }
            }
        }

        /**
         * The next getOrCreate then builds a new repository from whatever context and parser it
         * receives; code still holding the old reference keeps using the old one.
         */
        fun clearInstance() {
            instance = null
        }
    }

    // Batch request body: the current agent's info plus their preferences
    private fun addBatchRequests(batchRequest: ApiRequests) {
        // This item carries the same include list that fetchAgentWithProfile and fetchAgentRecord
        // send, so the batched info reply has the same shape.
        batchRequest.executeGet(128, "myinfo") {
            addIncludeParams(this)
        }
        batchRequest.executeGet(129, "myPreferences")
    }

    private fun addIncludeParams(batchItem: BatchRequest.BatchItemBuilder) {
        batchItem.putQueryParam("include", "profile,role,associatedDepartments,associatedChatDepartments")
    }

    /**
     * filter.modifiedAt is passed as the request's entity id. A null body yields DOWNLOAD_FAILED,
     * while a parser result of null or any exception yields UNKNOWN_ERROR.
     */
    private suspend fun fetchAgentDetails(filter: ModuleFilter): Result2<Agents> {
        val endpoint = ApiRequest(module = "AGENTS", entityId = filter.modifiedAt)

        val url = ZDeskAPIHandler.buildUrl(86, endpoint)
        val json = ApiHttpClient
            .getWithOrgId(url, filter.recordId.toString())
            ?: return Result2.Failure(ErrorResponse(ErrorCode.DOWNLOAD_FAILED))

        return try {
            val obj = JSONObject(json)
            val agent = (parser as AgentJsonParser).parseAgent(obj, filter)
            if (agent != null) Result2.Success(agent)
            else Result2.Failure(ErrorResponse(ErrorCode.UNKNOWN_ERROR))
        } catch (e: Exception) {
            Result2.Failure(ErrorResponse(ErrorCode.UNKNOWN_ERROR))
        }
    }

    /**
     * JSON errors are not caught here and reach fetchDetails, which maps them. A reply without a
     * "members" array counts as an empty success, not a failure.
     */
    @Throws(JSONException::class)
    private fun fetchMembers(filter: ModuleFilter): Result2<List<Agents>> {
        val endpoint = ApiRequest(module = "AGENTS", entityId = filter.modifiedAt)

        val url = ZDeskAPIHandler.buildUrl(87, endpoint)
        val json = ApiHttpClient
            .getWithOrgId(url, filter.recordId.toString())
            ?: return Result2.Failure(ErrorResponse(ErrorCode.DOWNLOAD_FAILED))

        val members = JSONObject(json).optJSONArray("members")
            ?: return Result2.Success(emptyList())

        return Result2.Success((parser as AgentJsonParser).parseList(members, filter))
    }

    fun loadAgentsWithDetails(filter: ModuleFilter): Result2<Agents> {
        // This changes the caller's filter, not a copy. fetchAgentRecord sees the mask and adds
        // the include list, and the filter keeps mask 1 afterward.
        filter.selectionMask = 1

        val agentResult = fetchAgentRecord(filter, filter.entityId.toString(), "agents")
        // Every non-success result becomes UNKNOWN_ERROR, so the original error code is not passed
        // on.
        if (agentResult !is Result2.Success) {
            return when (agentResult) {
                is Result2.Failure -> Result2.Failure(ErrorResponse(ErrorCode.UNKNOWN_ERROR))
                else -> Result2.Failure(ErrorResponse(ErrorCode.UNKNOWN_ERROR))
            }
        }

        val agent = agentResult.data
        // The agent's teams come from this separate team lookup.
        val teamsResult = fetchAgentsForFilter(filter)
        return when (teamsResult) {
            is Result2.Success -> {
                // Each Team is copied field by field into a Teams, replacing whatever teams list
                // the agent record carried.
                agent.teams = teamsResult.data.map { Teams(it.orgId, it.departmentId, it.teamId, it.teamName, it.description, it.logoUrl, it.hasDerivedAgents) }
                Result2.Success(agent)
            }

            // Team lookup failures do not fail the agent load
            is Result2.Failure -> Result2.Success(agent)
        }
    }

    /**
     * An empty body is a successful empty list. Any exception while reading or parsing, including
     * the one from !! when toJsonArray yields null, is mapped by toErrorResult.
     */
    fun fetchAgentList(filter: ModuleFilter): Result2<List<Agents>> {
        val request = ApiRequest(id = filter.modifiedAt, module = "")
        val url = ZDeskAPIHandler.buildUrl(73, request)

        return try {
            val json = ApiHttpClient.getWithOrgId(url, filter.recordId.toString())
                ?: return Result2.Failure(ErrorResponse(ErrorCode.DOWNLOAD_FAILED))

            if (json.isEmpty()) {
                return Result2.Success(emptyList())
            }

            val array = ApiResponseParser.toJsonArray(json)
            Result2.Success((parser as AgentJsonParser).parseList(array!!, filter))
        } catch (e: Exception) {
            toErrorResult(e)
        }
    }

    /**
     * Both batch items go out in one POST. The listener is handed to ActionResponseParser, and
     * only the first parsed agent is returned; an empty parse makes the index throw, which yields
     * UNKNOWN_ERROR.
     */
    suspend fun fetchBatchAgents(filter: ModuleFilter, listener: SyncListener?): Result2<Agents> {

        val url = ZDeskAPIHandler.getUrl(65)
        val obj = JsonObjectBuilder.build { addBatchRequests(this) }

        val array = try {
            val json = ApiHttpClient.postJson(url, obj.toString(), filter.recordId.toString())
            ApiResponseParser.toJsonArray(json)
        } catch (e: Exception) {
            return toErrorResult(e)
        }

        val actionParser = ActionResponseParser(listener)

        return try {
            val agent = actionParser.parseList(array!!, filter)[0]
            Result2.Success(agent)
        } catch (e: Exception) {
            Result2.Failure(ErrorResponse(ErrorCode.UNKNOWN_ERROR))
        }
    }

    suspend fun fetchAgentWithProfile(filter: ModuleFilter): Result2<Agents> {
        val url = ZDeskAPIHandler.getUrl(128)
        val params = hashMapOf(
            "include" to "profile,role,associatedDepartments,associatedChatDepartments"
        )

        return try {
            val json = ApiHttpClient.getWithQuery(url, filter.recordId.toString(), params)
            // A null or empty body is parsed as an empty object. If parseObject then returns
            // nothing, the [0] lookup throws and toErrorResult maps it.
            val obj = if (!json.isNullOrEmpty()) JSONObject(json) else JSONObject()
            val agent = (parser as AgentJsonParser).parseObject(obj, filter)[0]
            Result2.Success(agent)
        } catch (e: Exception) {
            toErrorResult(e)
        }
    }

    /**
     * Two stages with different error mapping: request failures are mapped from the exception
     * message with fromServerCode, while a null array or a parse exception becomes UNKNOWN_ERROR.
     * A null result from parseTeams becomes an empty success.
     */
    fun fetchAgentsForFilter(filter: ModuleFilter): Result2<List<Team>> {
        val array = try {
            val request = ApiRequest(id = filter.entityId, module = "")

            val url = ZDeskAPIHandler.buildUrl(21, request)
            val responseData = ApiHttpClient.getWithQuery(url, filter.recordId.toString(), null)
            ApiResponseParser.toJsonArray(responseData)
        } catch (e: Exception) {
            val errorResponse: ErrorResponse = ErrorResponse.fromServerCode(e.message)
            return Result2.Failure(errorResponse)
        }

        return try {
            if (array != null) {
                val data = (parser as AgentJsonParser).parseTeams(array, filter) ?: emptyList()
                Result2.Success(data)
            } else {
                Result2.Failure(ErrorResponse(ErrorCode.UNKNOWN_ERROR))
            }
        } catch (e: Exception) {
            return Result2.Failure(ErrorResponse(ErrorCode.UNKNOWN_ERROR))
        }
    }

    suspend fun syncAgents(filter: ModuleFilter): Result2<List<Agents>> {
        return try {
            val allAgents = mutableListOf<Agents>()
            var offset = 0
            var hasMore = true

            // The timestamp is keyed by organization, so each organization syncs on its own.
            // Without a stored value, the sync starts from the current time.
            val pref = AgentCache.getLastFetchedTimeKeyForOrg(filter.recordId)
            var lastFetchedTime = AppUtils.getStringPref(pref)
            if (lastFetchedTime.isNullOrBlank()) {
                lastFetchedTime = DateTimeUtil.formatCalendar(Calendar.getInstance(), "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            }
            var updatedLastFetchedTime: String? = null

            // Page through the changes until a page comes back with fewer than 200 entries
            while (hasMore) {
                val queryParams = hashMapOf(
                    "limit" to 200.toString(),
                    "bulkUpdateOffset" to offset.toString(),
                    "lastFetchedTime" to lastFetchedTime
                )

                val url = ZDeskAPIHandler.getUrlWithParams(85, queryParams)
                val json = ApiHttpClient.getWithOrgId(url, filter.recordId.toString())
                    ?: return Result2.Failure(ErrorResponse(ErrorCode.DOWNLOAD_FAILED))

                val obj = JSONObject(json)
                // A page with a blank or missing value keeps the value from an earlier page, so
                // the newest non-blank server value wins.
                updatedLastFetchedTime = obj.optString("lastFetchedTime").takeIf { it.isNotBlank() } ?: updatedLastFetchedTime

                val array = obj.optJSONArray("data") ?: JSONArray()
                val agents = (parser as AgentJsonParser).parseList(array, filter)
                allAgents.addAll(agents)

                val count = array.length()
                // Every page sends the same lastFetchedTime; only the offset moves forward by the
                // number of entries received.
                hasMore = count >= 200
                offset += count
            }

            // Store the server's last fetched time plus one millisecond for the next sync
            updatedLastFetchedTime?.let {
                val calendar: Calendar = Calendar.getInstance()
                val millis = DateTimeUtil.parseIsoMillis(it)
                calendar.setTimeInMillis(millis + 1);
                val fetchedTime: String = DateTimeUtil.formatCalendar(calendar, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                AppUtils.setAppString(AgentCache.getLastFetchedTimeKeyForOrg(filter.recordId), fetchedTime);
            }

            Result2.Success(allAgents)
        } catch (e: Exception) {
            Result2.Failure(ErrorResponse(ErrorCode.UNKNOWN_ERROR))
        }
    }

    override suspend fun fetchSummary(filter: ModuleFilter): Result2<Agents> {

        return when {
            // modifiedAt is checked first, so a filter with both a nonzero modifiedAt and mask 1
            // goes to fetchAgentDetails.
            filter.modifiedAt != 0L -> fetchAgentDetails(filter)
            filter.selectionMask == 1 -> fetchAgentRecord(filter, filter.entityId.toString(), "agents")
            else -> Result2.Failure(ErrorResponse(ErrorCode.UNABLE_TO_PERFORM_ACTION))
        }
    }

    override suspend fun fetchDetails(filter: ModuleFilter): Result2<*> {
        return try {
            when {
                filter.modifiedAt != 0L -> fetchMembers(filter)
                else -> Result2.Failure(ErrorResponse(ErrorCode.NOT_FOUND))
            }
        } catch (e: Exception) {
            // ZDeskAPIException carries its own desk error code; any other exception is mapped
            // from its message text.
            val errorResponse: ErrorResponse = if (e is ZDeskAPIException) {
                ErrorResponse.fromDeskCode(e.errorCode)
            } else {
                ErrorResponse.fromServerCode(e.message)
            }
            Result2.Failure(errorResponse)
        }
    }

    fun fetchAgentsByIds(filter: ModuleFilter, agentIds: List<String>): Result2<List<Agents>> {
        return try {
            val totalAgents = mutableListOf<Agents>()

            // Example: 120 ids go out as requests of 50, 50 and 20 ids. Because forEach is inline,
            // a null body returns from the whole method and drops agents already collected, while
            // a reply that is not an array only skips that batch.
            agentIds.chunked(50).forEach { batch ->
                val url = ZDeskAPIHandler.getUrl(88)
                val params = hashMapOf(
                    "agentIds" to batch.joinToString(",")
                )

                val json = ApiHttpClient.getWithQuery(url, filter.recordId.toString(), params)
                    ?: return Result2.Failure(ErrorResponse(ErrorCode.DOWNLOAD_FAILED))

                val jsonArray = ApiResponseParser.toJsonArray(json) ?: return@forEach
                val agents = (parser as AgentJsonParser).parseList(jsonArray, filter)
                totalAgents.addAll(agents)
            }

            Result2.Success(totalAgents)
        } catch (e: Exception) {
            val errorResponse = if (e is ZDeskAPIException) {
                ErrorResponse.fromDeskCode(e.errorCode)
            } else {
                ErrorResponse.fromServerCode(e.message)
            }
            Result2.Failure(errorResponse)
        }
    }

    fun fetchAgentPage(filter: ModuleFilter, from: Int, limit: Int): Result2<List<Agents>> {
        val query = HashMap<String, String>()
        // A departmentId of 0 means no department filter is sent. Only active, confirmed agents
        // are requested.
        if (filter.departmentId != 0L) {
            query["departmentId"] = filter.departmentId.toString()
        }
        query["include"] = "profile,role"
        query["from"] = from.toString()
        query["limit"] = limit.toString()
        query["status"] = "ACTIVE"
        query["isConfirmed"] = "true"

        val request = ApiRequest(module = "AGENTS")
        val url = ZDeskAPIHandler.buildUrlWithParams(32, request, query)
        // This method catches nothing, so exceptions from the request or parser reach the caller.
        val json = ApiHttpClient.getWithOrgId(url, filter.recordId.toString())
            ?: return Result2.Failure(ErrorResponse(ErrorCode.DOWNLOAD_FAILED))

        val array = ApiResponseParser.toJsonArray(json) ?: return Result2.Success(emptyList())
        val agents = (parser as AgentJsonParser).parseList(array, filter)
        return Result2.Success(agents.toList())
    }

    fun fetchAgentRecord(filter: ModuleFilter, agentId: String, moduleName: String): Result2<Agents> {
        val url = ZSupportAPICallHandler.getApiUrl(47)
        val query = HashMap<String, String>()
        query["entityId"] = agentId
        query["orgId"] = filter.recordId.toString()
        query["module"] = moduleName
        query["accFrom"] = "android"

        // The include list is sent only when the caller set mask 1, as loadAgentsWithDetails does.
        if (filter.selectionMask == 1) {
            query["include"] = "profile,role,associatedDepartments,associatedChatDepartments"
        }

        val array = try {
            ApiResponseParser.requestArray(url, query)
        } catch (e: Exception) {
            val errorResponse: ErrorResponse = ErrorResponse.fromServerCode(e.message)
            return Result2.Failure(errorResponse)
        }

        return try {
            // Only the first parsed agent is returned; a null or empty array makes this throw,
            // which becomes UNKNOWN_ERROR.
            val agent = (parser as AgentJsonParser).parseList(array!!, filter)[0]
            Result2.Success(agent)
        } catch (e: Exception) {
            Result2.Failure(ErrorResponse(ErrorCode.UNKNOWN_ERROR))
        }
    }

}
