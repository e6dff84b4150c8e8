/*
 * Fetches, creates and updates tasks over the HTTP API and turns the responses into TaskModel
 * objects through a TaskParser. One repository instance is kept in the companion object and
 * created lazily under a lock. Each operation builds a URL from a numeric endpoint code and an
 * ApiRequest, then calls ApiClient. A null response becomes an UNKNOWN_ERROR failure, and a thrown
 * exception goes through toErrorResult. Of the RemoteFetcher entry points, fetchDetails lists
 * tasks, fetchPageItems creates one and fetchRelated updates one. View-based listings also pass
 * position mappers to the logging service.
 */
package app.content

import ai.result.EntityBase
import ai.result.ModuleFilter
import ai.result.Result2
import android.content.Context
import app.actionmode.ModuleFilterHelper
import app.callbacks.FilterStore
import app.data3.RemoteFetcher
import app.feed.ApiResponseParser
import app.velmetia.ModuleViewEntityMapper
import app.prefs.SessionPrefs
import app.provider.AppProviders
import app.sort.SortOptionsStore
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.util.ApiClient
import com.zoho.support.util.ApiRequest
import com.zoho.support.util.ZDeskAPIHandler
import org.json.JSONArray
import org.json.JSONObject
import java.net.URLEncoder

/**
 * The constructor is private, so obtain is the only way in. The context and parser passed on the
 * first call are the ones kept; later arguments are ignored until clearInstance runs.
 */
class TaskRepository2 private constructor(context: Context, parser: TaskParser) : RemoteFetcher(context, parser) {

    companion object {
        @Volatile
        private var instance: TaskRepository2? = null

        /**
         * After this, the next obtain call builds a new repository from the context and parser it
         * is given.
         */
        fun clearInstance() { instance = null }

        fun obtain(context: Context, parser: TaskParser): TaskRepository2 {
            // The second null check inside the lock stops two threads that both saw null from each
            // building a repository.
            return instance ?: synchronized(this) {
                instance?.let { return it }
                val repository = TaskRepository2(context, parser)
                instance = repository
                return repository
            }
        }
    }

    /**
     * Each task becomes a mapper whose position is startSeq plus its index. For example, startSeq
     * 20 with three tasks gives positions 20, 21 and 22. taskId must be numeric, or toLong throws.
     */
    private fun buildModuleItems(orgId: Long, viewId: Long, departmentId: Long, items: List<TaskModel>, startSeq: Int): List<ModuleViewEntityMapper> {
        return items.mapIndexed { idx, item ->
            ModuleViewEntityMapper(
                orgId = orgId,
                departmentId = departmentId,
                viewId = viewId,
                entityId5 = item.taskId.toLong(),
                module = Module.TASKS,
                position = startSeq + idx
            )
        }
    }

    /**
     * Posts the filter's single entityId inside an entityIds array. Any non-null response gives
     * Success(true), and the response text is not inspected.
     */
    override suspend fun fetchByFilter(filter: ModuleFilter): Result2<Any?> {
        val request = ApiRequest(0L, "tasks", 0L, null, 0L)
        val url = ZDeskAPIHandler.instance.buildUrl(84, request)
        val body = JSONObject().apply {
            put("entityIds", JSONArray(listOf(filter.entityId.toString())))
        }
        return try {
            if (ApiClient.instance.postJson(url, body.toString(), filter.recordId.toString()) != null) {
                Result2.Success(true)
            } else {
                Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.UNKNOWN_ERROR))
            }
        } catch (exception: Exception) {
            toErrorResult(exception)
        }
    }

    /**
     * Loads one task identified by filter.entityId. Tickets are added to include only when
     * entityId is non-zero. Just the first parsed task is returned. NOT_FOUND results when the
     * response converts to an empty array or when no entry has an id.
     */
    override suspend fun fetchSummary(filter: ModuleFilter): Result2<Any?> {
        val queryParams = HashMap<String, String>()
        if (filter.entityId != 0L) {
            queryParams["include"] = "contacts,assignee,tickets,teams"
        } else {
            queryParams["include"] = "contacts,assignee,teams"
        }
        val request = ApiRequest(0L, "tasks", filter.entityId, null, 0L)
        val url = ZDeskAPIHandler.instance.buildUrl(33, request)
        val headers = HashMap<String, String>()
        headers["featureFlags"] = "ticketTeam,apiName,lookUp,taskReminder,formulaField"
        return try {
            val s = ApiClient.instance.getWithQueryAndHeaders(url, filter.recordId.toString(), queryParams, headers)
            if (s == null) {
                Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.UNKNOWN_ERROR))
            } else {
                val array = ApiResponseParser.toJsonArray(s) ?: JSONArray()
                if (array.length() > 0) {
                    val items = parser.parseList(array, filter)
                    if (items.isEmpty()) Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.NOT_FOUND))
                    else Result2.Success(items.get(0))
                } else {
                    Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.NOT_FOUND))
                }
            }
        } catch (exception: Exception) {
            toErrorResult(exception)
        }
    }

    override suspend fun fetchDetails(filter: ModuleFilter): Result2<Any?> {
        // A non-empty viewId selects the view listing, which also stores positions. Otherwise the
        // plain listing runs and nothing is stored.
        return if (filter.viewId.isNotEmpty()) {
            fetchTasksByView(filter)
        } else {
            fetchTasks(filter)
        }
    }

    /**
     * The entity must be a TaskModel, or the cast throws ClassCastException.
     */
    override suspend fun fetchPageItems(entity: EntityBase, filter: ModuleFilter): Result2<Any?> {
        return createTask(entity as TaskModel, filter)
    }

    override suspend fun fetchRelated(entity: EntityBase, filter: ModuleFilter): Result2<Any?> {
        return updateTask(entity as TaskModel, filter)
    }

    /**
     * Paging takes filter.count as the from offset and filter.type as the limit. departmentId is
     * taken from filter.ownerId unless SessionPrefs reports it as zero. A stored filter name wins.
     * Stored criteria are URL-encoded into filters only when no name exists and the criteria
     * object is non-empty.
     */
    private fun fetchTasksByView(filter: ModuleFilter): Result2<Any?> {
        val queryParams = HashMap<String, String>()
        if (!SessionPrefs.isZeroId(filter.ownerId)) {
            queryParams["departmentId"] = filter.ownerId.toString()
        }
        queryParams["from"] = filter.count.toString()
        queryParams["limit"] = filter.type.toString()
        queryParams["viewId"] = filter.viewId
        queryParams["include"] = "contacts,assignee,tickets,teams"
        queryParams["sortBy"] = SortOptionsStore.getSortKey(
            filter.recordId.toString(), filter.ownerId.toString(), filter.viewId, Module.TASKS
        )
        val filterName = FilterStore.getNameForRecord(filter.recordId, filter.ownerId, Module.TASKS)
        if (filterName != null) {
            queryParams["filterId"] = filterName
        } else {
            val criteriaJson = FilterStore.getCriteriaJsonForRecord(filter.recordId, filter.ownerId, Module.TASKS)
            if (criteriaJson.length() > 0) {
                queryParams["filters"] = URLEncoder.encode(criteriaJson.toString(), "UTF-8")
            }
        }
        val request = ApiRequest(0L, "tasks", 0L, null, 0L)
        val url = ZDeskAPIHandler.instance.buildUrlWithParams(32, request, queryParams)
        val headers = HashMap<String, String>()
        headers["featureFlags"] = "ticketTeam,apiName,lookUp,taskReminder,formulaField"
        return try {
            val s = ApiClient.instance.getWithQueryAndHeaders(url, filter.recordId.toString(), null, headers)
            if (s == null) {
                Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.UNKNOWN_ERROR))
            } else {
                var items: List<TaskModel> = emptyList()
                // An empty body skips parsing, but cacheTasks still runs with an empty list.
                if (s.length > 0) {
                    val response_json = ApiResponseParser.toJsonObject(s) ?: JSONObject()
                    val data = response_json.optJSONArray("data")
                    items = parser.parseList(data ?: JSONArray(), filter).filterIsInstance<TaskModel>()
                }
                cacheTasks(filter, items)
                Result2.Success(items)
            }
        } catch (exception: Exception) {
            toErrorResult(exception)
        }
    }

    /**
     * Copies the paging values and viewId into a new ModuleFilter and positions the mappers from
     * filter.count before handing them to the logging service. viewId.toLong throws if viewId is
     * not numeric.
     */
    private fun cacheTasks(filter: ModuleFilter, items: List<TaskModel>) {
        val loggingData = ModuleFilter(filter.recordId, filter.viewId.toLong(), filter.ownerId, filter.module)
        loggingData.count = filter.count
        loggingData.type = filter.type
        loggingData.viewId = filter.viewId
        val mapped = buildModuleItems(filter.recordId, filter.viewId.toLong(), filter.ownerId, items, filter.count)
        AppProviders.ServiceProvider.getLoggingService().updateMappers(loggingData, mapped.toMutableList())
    }

    /**
     * Sorting uses createdTime when flag 4 is set and dueDate otherwise, and flag 8 adds the "-"
     * prefix. For example, flags 4 and 8 together give "-createdTime". Without flag 1,
     * isCompleted=false is sent. Flag 2 adds isSpam=true.
     */
    private fun fetchTasks(filter: ModuleFilter): Result2<Any?> {
        val queryParams = HashMap<String, String>()
        queryParams["from"] = filter.count.toString()
        queryParams["limit"] = filter.type.toString()
        queryParams["include"] = "contacts,assignee,teams"
        queryParams["sortBy"] = if (filter.hasFlag(4)) {
            if (filter.hasFlag(8)) "-createdTime" else "createdTime"
        } else {
            if (filter.hasFlag(8)) "-dueDate" else "dueDate"
        }
        if (!filter.hasFlag(1)) queryParams["isCompleted"] = "false"
        if (filter.hasFlag(2)) queryParams["isSpam"] = "true"
        val request = ModuleFilterHelper.buildModuleRecord(filter, "tasks")
        // departmentId is added only when the related module is CONTACTS or ACCOUNTS.
        if (filter.relatedModuleName == "CONTACTS" || filter.relatedModuleName == "ACCOUNTS") {
            queryParams["departmentId"] = filter.ownerId.toString()
        }
        val url = ZDeskAPIHandler.instance.buildUrlWithParams(32, request, queryParams)
        val headers = HashMap<String, String>()
        // Unlike the other calls, no featureFlags header is sent here.
        return try {
            val s = ApiClient.instance.getWithQueryAndHeaders(url, filter.recordId.toString(), null, headers)
            if (s == null) {
                Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.UNKNOWN_ERROR))
            } else {
                Result2.Success(parser.parseList(ApiResponseParser.toJsonObject(s)?.optJSONArray("data") ?: JSONArray(), filter))
            }
        } catch (exception: Exception) {
            toErrorResult(exception)
        }
    }

    /**
     * buildRequestBody may clear task.subtasks as a side effect. The organisation goes in the
     * orgId header. Only the first parsed task is returned. If the first response entry has no id,
     * parseList returns an empty list and the index access throws. The catch below then turns that
     * into an error result.
     */
    suspend fun createTask(task: TaskModel, filter: ModuleFilter): Result2<Any?> {
        val parser = parser as TaskParser
        val body = parser.buildRequestBody(task, filter)
        val url = ZDeskAPIHandler.instance.buildUrl(35, ApiRequest(0L, "tasks", 0L, null, 0L))
        val headers = HashMap<String, String>()
        headers["orgId"] = filter.recordId.toString()
        headers["featureFlags"] = "ticketTeam,apiName,lookUp,taskReminder,formulaField"
        return try {
            val s = ApiClient.instance.postWithHeaders(url, body, headers)
            if (s != null) {
                val array = ApiResponseParser.toJsonArray(s) ?: JSONArray()
                if (array.length() > 0) {
                    Result2.Success((parser as TaskParser).parseList(array, filter)[0])
                } else {
                    Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.UNKNOWN_ERROR))
                }
            } else {
                Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.UNKNOWN_ERROR))
            }
        } catch (exception: Exception) {
            toErrorResult(exception)
        }
    }

    /**
     * The URL targets filter.entityId, not task.taskId, and the body is sent with PUT. The
     * response is handled as in createTask, but with early returns for a null or empty reply.
     */
    suspend fun updateTask(task: TaskModel, filter: ModuleFilter): Result2<Any?> {
        val url = ZDeskAPIHandler.instance.buildUrl(34, ApiRequest(0L, "tasks", filter.entityId, null, 0L))
        val parser2 = parser as TaskParser
        val body = parser2.buildRequestBody(task, filter)
        val headers = HashMap<String, String>()
        headers["orgId"] = filter.recordId.toString()
        headers["featureFlags"] = "ticketTeam,apiName,lookUp,taskReminder,formulaField"
        return try {
            val resp = ApiClient.instance.putWithHeaders(url, body, headers)
            if (resp == null) return Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.UNKNOWN_ERROR))
            val responseArray = ApiResponseParser.toJsonArray(resp) ?: JSONArray()
            if (responseArray.length() <= 0) return Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.UNKNOWN_ERROR))
            Result2.Success((parser as TaskParser).parseList(responseArray, filter)[0])
        } catch (exception: Exception) {
            toErrorResult(exception)
        }
    }

    /**
     * Bulk-updates a single field on multiple tasks in one API call.
     */
    fun bulkUpdateField(filter: ModuleFilter, isCustomField: Boolean, fieldName: String, fieldValue: String?): Result2<Any?> {
        // A null fieldValue is sent as JSON null. A null response is parsed as "{}", which gives
        // Success with an empty id list rather than a failure.
        val url = ZDeskAPIHandler.instance.buildUrl(114, ApiRequest(0L, "tasks", 0L, null, 0L))
        val body = JSONObject().apply {
            put("ids", JSONArray(filter.ids))
            put("fieldName", fieldName)
            put("fieldValue", fieldValue ?: JSONObject.NULL)
            put("isCustomField", isCustomField)
        }
        val bodyString = body.toString()
        return try {
            val response = ApiClient.instance.postJson(url, bodyString, filter.recordId.toString())
            val parser = parser as TaskParser
            val successIds = parser.parseSuccessfulIds(response ?: "{}")
            Result2.Success(successIds)
        } catch (exception: Exception) {
            toErrorResult(exception)
        }
    }
}
