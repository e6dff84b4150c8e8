/*
 * Reads, posts and batch-updates activity records over HTTP and turns each outcome into a Result2.
 * fetchDetails sends a ModuleFilter either to a saved-view query or to a query scoped to one
 * parent record. Both paths build a query map and a featureFlags header, GET the list, and pass
 * the JSON array to the shared parser. updateAssignee packs several sub-requests into one POST
 * body. One process-wide instance, made through getInstance, keeps the context and parser from the
 * first call.
 */
package app.mapping

import android.content.Context
import app.actionmode.ModuleFilterHelper
import app.tickets.TicketUseCase.Assignee
import app.callbacks.FilterStore
import app.data3.RemoteFetcher
import app.feed.ApiResponseParser
import app.prefs.SessionPrefs
import app.sort.SortOptionsStore
import ai.result.ModuleFilter
import ai.result.Result2
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.util.ApiHttpClient
import com.zoho.support.util.ApiRequest
import com.zoho.support.util.JsonObjectBuilder
import com.zoho.support.util.ZDeskAPIHandler
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

/**
 * The private constructor means instances come only from getInstance in the companion.
 */
internal class ActivitiesRemoteRepository private constructor(
    context: Context,
    activitiesParser: ActivityJsonParser
) : RemoteFetcher(context, activitiesParser) {

    /**
     * Posts the filter's ids as an "entityIds" array and reports only whether the call threw.
     */
    override suspend fun fetchByFilter(filter: ModuleFilter): Result2<*> {
        val url = ZDeskAPIHandler.getUrl(115)
        val requestBody = JSONObject()
        requestBody.put("entityIds", JSONArray(filter.ids))

        return try {
            ApiHttpClient.postJson(url, requestBody.toString(), filter.recordId.toString())
            // The response body is ignored, so any call that completes counts as success.
            Result2.Success(true)
        } catch (e: Exception) {
            toErrorResult(e)
        }
    }

    override suspend fun fetchDetails(filter: ModuleFilter): Result2<*> {
        // A non-empty viewId selects the view query; an empty one falls back to the parent-record
        // query.
        return if (filter.viewId.isNotEmpty()) fetchActivitiesByView(filter) else return fetchActivities(filter)
    }

    private fun fetchActivities(filter: ModuleFilter): Result2<*> {
        val extraParams = HashMap<String, String>()
        ModuleFilterHelper.addFilterParams(filter, extraParams)

        // The owning module is taken out of the query and put into the path instead
        val entity = extraParams.remove("entity") ?: "tasks"

        // The parent record's id in the path comes from filter.modifiedAt, and "activities" is the
        // sub-path under it.
        val url = ZDeskAPIHandler.buildUrl(
            32,
            ApiRequest(module = entity, entityId = filter.modifiedAt, subModule = "activities")
        )

        // The paging values come from filter.count and filter.type as they stand.
        extraParams["from"] = filter.count.toString()
        extraParams["limit"] = filter.type.toString()
        extraParams["include"] = "contacts,assignee,teams"

        // Flag 4 sorts by creation time instead of activity time, flag 8 sorts descending
        val sortBy = if (filter.hasFlag(4)) {
            if (filter.hasFlag(8)) "-createdTime" else "createdTime"
        } else {
            if (filter.hasFlag(8)) "-activityTime" else "activityTime"
        }

        extraParams["sortBy"] = sortBy

        // Flag 1 includes completed activities
        if (!filter.hasFlag(1)) {
            extraParams["isCompleted"] = "false"
        }

        // Flag 2 requests spam activities
        if (filter.hasFlag(2)) {
            extraParams["isSpam"] = "true"
        }

        val customHeaders = HashMap<String, String>()
        customHeaders["featureFlags"] = "ticketTeam,apiName,lookUp,formulaField"

        val responseData = try {
            // A null parse result becomes an empty array, so an empty body yields a successful
            // empty list.
            ApiResponseParser.toJsonArray(
                ApiHttpClient.getWithQueryAndHeaders(
                    url,
                    filter.recordId.toString(),
                    extraParams,
                    customHeaders
                )
            ) ?: JSONArray()
        } catch (e: Exception) {
            // Transport errors go through toErrorResult, unlike parse errors below, which keep
            // their own error code.
            return toErrorResult(e)
        }

        return try {
            val parsedList = parser.parseList(responseData, filter)
            Result2.Success(parsedList)
        } catch (e: Exception) {
            // Every parser exception collapses into UNKNOWN_ERROR, and its details are lost.
            Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.UNKNOWN_ERROR))
        }
    }

    private fun fetchActivitiesByView(filter: ModuleFilter): Result2<*> {
        val url = ZDeskAPIHandler.buildUrl(
            32,
            ApiRequest(module = "activities")
        )

        val extraParams = HashMap<String, String>()

        // A zero owner id leaves out the department, so the view is queried without that scope.
        if (!SessionPrefs.isZeroId(filter.ownerId)) {
            extraParams["departmentId"] = filter.ownerId.toString()
        }

        extraParams["from"] = filter.count.toString()
        extraParams["limit"] = filter.type.toString()
        extraParams["viewId"] = filter.viewId
        // Unlike the parent-record query, this include list also asks for tickets.
        extraParams["include"] = "contacts,assignee,tickets,teams"

        // The saved sort key is looked up by record id, owner id and view id.
        val sortBy = SortOptionsStore.getSortKey(
            filter.recordId.toString(),
            filter.ownerId.toString(),
            filter.viewId,
            Module.ACTIVITY
        )

        extraParams["sortBy"] = sortBy

        val list = FilterStore.getList(filter.recordId.toString(), filter.ownerId.toString(), "ACTIVITY")
        // Saved filter fields with no values are skipped; for example, assigneeId with value keys
        // "a" and "b" becomes assignee=a,b.
        list?.forEach { field ->
            if (field.values.isNotEmpty()) {
                val key = when (field.apiName) {
                    "assigneeId" -> "assignee"
                    "departmentId" -> "departmentIds"
                    else -> field.apiName
                }
                extraParams[key] = field.values.joinToString(",") { it.key }
            }
        }

        val headers = HashMap<String, String>()
        headers["featureFlags"] = "ticketTeam,apiName,lookUp,formulaField"

        val responseData = try {
            ApiResponseParser.toJsonArray(
                ApiHttpClient.getWithQueryAndHeaders(url, filter.recordId.toString(), extraParams, headers)
            ) ?: JSONArray()
        } catch (e: Exception) {
            return toErrorResult(e)
        }

        return try {
            val parsedList = parser.parseList(responseData, filter)
            Result2.Success(parsedList)
        } catch (e: Exception) {
            Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.UNKNOWN_ERROR))
        }
    }

    fun updateAssignee(
        filter: ModuleFilter,
        assignee: Assignee,
        callIds: List<String?>,
        taskIds: List<String?>,
        eventIds: List<String?>,
    ): Result2<*> {
        val url = ZDeskAPIHandler.getUrl(65)

        // A null team or assignee id is sent as an empty string.
        val fields = listOf(
            "teamId" to (assignee.teamId ?: ""),
            "ownerId" to (assignee.assigneeId ?: "")
        )

        val modules = listOf(
            "Tasks" to taskIds,
            "Calls" to callIds,
            "Events" to eventIds
        )

        // One batched update per field and non-empty module
        val requestBody = JsonObjectBuilder.build {
            fields.forEach { (fieldName, fieldValue) ->
                val triggerSuffix = if (fieldName == "teamId") "TeamIdUpdate" else "OwnerIdUpdate"
                modules.forEach { (moduleName, ids) ->
                    if (ids.isNotEmpty()) {
                        executePost(
                            114,
                            "$moduleName$triggerSuffix",
                            ApiRequest(module = moduleName.lowercase(Locale.ENGLISH))
                        ) {
                            setPayload {
                                put("fieldName", fieldName)
                                put("fieldValue", fieldValue)
                                put("ids", JSONArray(ids))
                            }
                        }
                    }
                }
            }
        }

        return try {
            val result = ApiHttpClient
                .postJson(url, requestBody.toString(), filter.recordId.toString())
            // A null response is parsed as "{}"; the cast assumes the parser given at construction
            // is an ActivityJsonParser.
            val response = (parser as ActivityJsonParser).parseResultIds(result ?: "{}")
            Result2.Success(response)
        } catch (e: Exception) {
            toErrorResult(e)
        }
    }

    companion object {
        @Volatile
        private var sInstance: ActivitiesRemoteRepository? = null

        fun getInstance(
            context: Context,
            activitiesParser: ActivityJsonParser
        ): ActivitiesRemoteRepository {
            // Double-checked locking on the volatile field creates only one instance; later
            // context and parser arguments are ignored.
            return sInstance ?: synchronized(this) {
                sInstance ?: ActivitiesRemoteRepository(context, activitiesParser).also { sInstance = it }
            }
        }

        /**
         * After this, the next getInstance call builds a new instance with the arguments it is
         * given.
         */
        fun clearInstance() {
            sInstance = null
        }
    }
}
