/*
 * Reads, counts, deletes and reorders the views of a module through HTTP calls built from a
 * ModuleFilter, and returns the results as Result2 values. fetchDetails is the entry point for
 * reading. After an access check it chooses one of three paths: archived views only, starred views
 * only, or one batch request for all, archived and starred views. Each path reshapes the JSON into
 * an object keyed "listAllViews", "archivedViews" or "starredViews" and passes it to the
 * ViewListBuilder held by RemoteFetcher. Exceptions thrown inside each try block become Failure
 * results through toErrorResult. The companion object keeps one shared instance until reset clears
 * it.
 */
package obratia

import android.content.Context
import ai.result.ModuleFilter
import ai.result.Result2
import app.customviews.ViewListBuilder
import app.data3.RemoteFetcher
import app.prefs.AccessPolicy
import app.prefs.SessionPrefs
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.util.ApiClient
import com.zoho.support.util.ApiRequest
import com.zoho.support.util.ApiRequests
import com.zoho.support.util.BatchRequest
import com.zoho.support.util.JsonObjectBuilder
import com.zoho.support.util.ViewUtils
import com.zoho.support.util.ZDeskAPIException
import com.zoho.support.util.ZDeskAPIHandler
import org.json.JSONArray
import org.json.JSONObject
import java.util.Locale

// Remote data source for module views.
class ModuleViewsRemote(
    context: Context,
    mParser: ViewListBuilder
) : RemoteFetcher(context, mParser) {

    /**
     * Wraps the reply under "archivedViews", the same key fetchAllViews uses, so parseViewList
     * reads both paths the same way. A zero owner id sends only the module parameter.
     */
    private fun fetchArchivedViews(filter: ModuleFilter): Result2<Any> {
        val queryParams = HashMap<String, String>()
        // Lowercasing with Locale.ENGLISH keeps the query value stable under locales with
        // different casing rules, such as Turkish dotless i.
        queryParams["module"] = filter.module.name.lowercase(Locale.ENGLISH)
        if (!SessionPrefs.isZeroIdString(filter.ownerId.toString())) {
            queryParams["departmentId"] = filter.ownerId.toString()
        }
        val url = ZDeskAPIHandler.buildUrlWithParams(103, null, queryParams)
        try {
            // recordId is sent as the org identifier, which fetchAllViews names orgId, and the
            // showI18NFields feature flag is requested.
            val archivedResponse = ApiClient
                .getWithFeatureFlags(url, filter.recordId.toString(), "showI18NFields")
            // parseArrayData returns an empty array for blank or unparsable text, so an empty
            // reply gives a Success with no views rather than a Failure.
            val archivedData = parseArrayData(archivedResponse)
            return Result2.Success(
                (parser as ViewListBuilder).parseViewList(
                    JSONObject().put("archivedViews", archivedData),
                    filter
                )
            )
        } catch (exception: Exception) {
            return toErrorResult(exception)
        }
    }

    /**
     * Nests the starred list twice, as {"starredViews":[{"starredViews":[...]}]}, which matches
     * the shape fetchAllViews builds for parseViewList.
     */
    private fun fetchStarredViews(filter: ModuleFilter): Result2<Any> {
        val queryParams = HashMap<String, String>()
        queryParams["module"] = filter.module.name.lowercase(Locale.ENGLISH)
        if (!SessionPrefs.isZeroIdString(filter.ownerId.toString())) {
            queryParams["departmentId"] = filter.ownerId.toString()
        }
        val url = ZDeskAPIHandler.buildUrlWithParams(102, null, queryParams)
        try {
            val starredResponse = ApiClient
                .getWithFeatureFlags(url, filter.recordId.toString(), "showI18NFields")
            // parseStarredViews throws on text that is not a JSON object, and the catch below
            // turns that into a Failure.
            val starredData = parseStarredViews(starredResponse)
            val viewData = JSONObject().put(
                "starredViews",
                JSONArray().put(JSONObject().put("starredViews", starredData))
            )
            return Result2.Success(
                (parser as ViewListBuilder).parseViewList(viewData, filter)
            )
        } catch (exception: Exception) {
            return toErrorResult(exception)
        }
    }

    // Contacts and accounts views are not scoped to a department.
    private fun buildCountParams(filter: ModuleFilter): HashMap<String, String> {
        val queryParams = HashMap<String, String>()
        // The view being counted comes from entityId, not recordId.
        queryParams["viewId"] = filter.entityId.toString()
        when (filter.module) {
            // For these two modules the query carries only viewId. For every other module the
            // department is always added, even when it is zero.
            Module.CONTACTS, Module.ACCOUNTS -> {}
            else -> {
                queryParams["departmentId"] = filter.ownerId.toString()
            }
        }
        return queryParams
    }

    /**
     * getInstance uses double-checked locking. The volatile read skips the lock once an instance
     * exists, and the second check inside synchronized stops two racing threads from each building
     * one. After that, the context and parser arguments of later calls are ignored.
     */
    companion object {
        @Volatile
        private var instance: ModuleViewsRemote? = null

        fun getInstance(context: Context, parser: ViewListBuilder): ModuleViewsRemote {
            instance?.let { return it }
            return synchronized(this) {
                instance ?: ModuleViewsRemote(context, parser).also { instance = it }
            }
        }

        /**
         * The next getInstance call builds a fresh instance from whatever arguments it is given
         * then.
         */
        fun reset() {
            instance = null
        }
    }

    // Fetches all, archived and starred views in one batch request.
    private fun fetchAllViews(filter: ModuleFilter): Result2<Any> {
        // The list is fixed and buildBatchRequest tests it with contains, so this path always
        // queues all three sub-requests.
        val fetchType = "starredViews,archivedViews"
        // The module name is chosen in this order: CUSTOM_MODULE uses filter.moduleName, ACTIVITY
        // becomes "activities", and any other module uses its lowercased enum name, for example
        // CONTACTS becomes "contacts".
        var moduleName = if (filter.module == Module.CUSTOM_MODULE) {
            filter.moduleName.lowercase(Locale.ENGLISH)
        } else if (filter.module == Module.ACTIVITY) {
            "activities"
        } else {
            filter.module.name.lowercase(Locale.ENGLISH)
        }
        val commonParams = HashMap<String, String>()
        commonParams["module"] = moduleName
        if (!SessionPrefs.isZeroIdString(filter.ownerId.toString())) {
            commonParams["departmentId"] = filter.ownerId.toString()
        }
        val orgId = filter.recordId.toString()
        try {
            val flags = JSONObject().put("featureFlags", "showI18NFields")
            // The builder receiver is passed to buildBatchRequest as the ApiRequests that collects
            // the batch entries.
            val batchPayload = JsonObjectBuilder.build {
                buildBatchRequest(flags, fetchType, commonParams, this)
            }
            val url = ZDeskAPIHandler.getUrl(65)
            val batchResponse = ApiClient.postJson(url, batchPayload.toString(), orgId)
            // Keys are the entry names set in buildBatchRequest, so those strings must match the
            // lookups below.
            val responseBody = parseViewBodies(batchResponse)
            val dataObject = JSONObject()
            // Only the most recent error is kept. Sections are checked in the order allViews,
            // archived, starred, so a starred error replaces an earlier allViews error.
            var lastError: ErrorResponse? = null
            val allViewsBody = responseBody["allViews"]
            // A missing allViews body counts as an error, but missing archived or starred bodies
            // are skipped without one.
            if (allViewsBody == null) {
                lastError = ErrorResponse(ErrorResponse.ErrorCode.UNSUCCESSFUL_SERVER_RESPONSE)
            } else {
                val allViewsError = parseErrorResponse(allViewsBody)
                if (allViewsError != null) {
                    lastError = allViewsError
                } else {
                    dataObject.put("listAllViews", parseArrayData(allViewsBody))
                }
            }
            val archivedBody = responseBody["archivedViews"]
            if (archivedBody != null) {
                val archivedError = parseErrorResponse(archivedBody)
                if (archivedError != null) {
                    lastError = archivedError
                } else {
                    dataObject.put("archivedViews", parseArrayData(archivedBody))
                }
            }
            val starredBody = responseBody["starredViews"]
            if (starredBody != null) {
                val starredError = parseErrorResponse(starredBody)
                if (starredError != null) {
                    lastError = starredError
                } else {
                    val starredArray = JSONArray().put(
                        JSONObject().put("starredViews", parseStarredViews(starredBody))
                    )
                    dataObject.put("starredViews", starredArray)
                }
            }
            // Returns Success if any section parsed, and drops lastError in that case. For
            // example, if allViews errors but archived parses, the result is a Success holding
            // only "archivedViews". Failure comes only when no section parsed.
            return if (dataObject.length() == 0) {
                Result2.Failure(lastError
                    ?: ErrorResponse(ErrorResponse.ErrorCode.UNSUCCESSFUL_SERVER_RESPONSE)
                )
            } else {
                Result2.Success(
                    (parser as ViewListBuilder).parseViewList(dataObject, filter)
                )
            }
        } catch (exception: Exception) {
            return toErrorResult(exception)
        }
    }

    /**
     * The allViews entry is always added. The archived and starred entries depend on fetchType,
     * and every entry carries the same feature flags.
     */
    private fun buildBatchRequest(
        flags: JSONObject,
        fetchType: String,
        commonParams: HashMap<String, String>,
        builder: ApiRequests
    ) {
        builder.executeGet(
            101,
            "allViews",
            null,
            null,
            flags
        ) { applyAllViewsParams(commonParams, this) }
        if (fetchType.contains("archivedViews")) {
            builder.executeGet(
                103,
                "archivedViews",
                null,
                null,
                flags
            ) { applyArchivedViewsParams(commonParams, this) }
        }
        if (fetchType.contains("starredViews")) {
            builder.executeGet(
                102,
                "starredViews",
                null,
                null,
                flags
            ) { applyStarredViewsParams(commonParams, this) }
        }
    }

    /**
     * Copies the shared module and department params onto the allViews batch item. The archived
     * and starred variants below do the same for their own items.
     */
    private fun applyAllViewsParams(
        commonParams: HashMap<String, String>,
        builder: BatchRequest.BatchItemBuilder
    ) {
        builder.putAllQueryParams(commonParams)
    }

    private fun applyArchivedViewsParams(
        commonParams: HashMap<String, String>,
        builder: BatchRequest.BatchItemBuilder
    ) {
        builder.putAllQueryParams(commonParams)
    }

    private fun applyStarredViewsParams(
        commonParams: HashMap<String, String>,
        builder: BatchRequest.BatchItemBuilder
    ) {
        builder.putAllQueryParams(commonParams)
    }

    // Maps each batch entry's name to its response body.
    private fun parseViewBodies(batchResponse: String?): Map<String, String> {
        if (batchResponse.isNullOrEmpty()) {
            return emptyMap()
        }
        val result = HashMap<String, String>()
        // A reply without a "data" array gives an empty map, which fetchAllViews treats as a
        // missing allViews body.
        val batchResponseArray = JSONObject(batchResponse).optJSONArray("data") ?: return result
        val responseCount = batchResponseArray.length()
        for (index in 0 until responseCount) {
            // Non-object entries and entries without a name are skipped. Bodies are stored as text
            // and parsed again later. A repeated name keeps the last body.
            val batchEntry = batchResponseArray.optJSONObject(index) ?: continue
            val requestName = batchEntry.optString("name")
            if (requestName.isNullOrEmpty()) {
                continue
            }
            val body = batchEntry.opt("body") ?: continue
            result[requestName] = body.toString()
        }
        return result
    }

    /**
     * Tries a bare array first, then the "data" array of an object. For example, "[1,2]" gives
     * [1,2], {"data":[1]} gives [1], and {"x":1} gives an empty array.
     */
    private fun parseArrayData(rawBody: String?): JSONArray {
        if (rawBody.isNullOrEmpty()) {
            return JSONArray()
        }
        try {
            return JSONArray(rawBody)
        } catch (_: Exception) {
        }
        try {
            return JSONObject(rawBody).optJSONArray("data") ?: JSONArray()
        } catch (_: Exception) {
            return JSONArray()
        }
    }

    private fun parseStarredViews(rawBody: String?): JSONArray {
        if (rawBody.isNullOrEmpty()) {
            return JSONArray()
        }
        val responseObject = JSONObject(rawBody)
        return responseObject.optJSONArray("starredViews") ?: JSONArray()
    }

    /**
     * Returns null, meaning "not an error", when the text is not a JSON object or has no
     * errorCode. A JSON array body therefore reads as data.
     */
    private fun parseErrorResponse(rawBody: String?): ErrorResponse? {
        val errorObject: JSONObject
        try {
            errorObject = JSONObject(rawBody)
        } catch (_: Exception) {
            return null
        }
        val errorCodeText = errorObject.optString("errorCode")
        if (errorCodeText.isNullOrEmpty()) {
            return null
        }
        val errorCode = ApiClient.parseErrorCode(errorCodeText)
        val errorMessage = errorObject.optString("errorMessage")
        // Builds the exception from the parsed code, the message and the whole error object, so
        // callers can read the raw fields.
        val apiError = ZDeskAPIException(
            -1,
            errorCode,
            errorMessage,
            errorObject
        )
        return ErrorResponse(apiError)
    }

    /**
     * Only the module name and the built count params shape the URL.
     */
    fun countViews(filter: ModuleFilter): Result2<Any> {
        val queryParams = buildCountParams(filter)
        val moduleName = filter.module.name.lowercase(Locale.ENGLISH)
        val url = ZDeskAPIHandler.buildUrlWithParams(
            37,
            ApiRequest(
                module = moduleName
            ),
            queryParams
        )
        try {
            val response = ApiClient.getWithOrgId(url, filter.recordId.toString())
            // An empty reply is parsed as an empty object before it reaches readCount.
            val data = if (!response.isNullOrEmpty()) JSONObject(response) else JSONObject()
            return Result2.Success(
                (parser as ViewListBuilder).readCount(data)
            )
        } catch (exception: Exception) {
            // The exception is logged through ViewUtils before it is converted, unlike the other
            // methods here.
            ViewUtils.logError(exception)
            return toErrorResult(exception)
        }
    }

    /**
     * Flag 1 is checked before flag 2, so a filter with both set fetches only archived views. A
     * filter with neither set uses the batch path.
     */
    override suspend fun fetchDetails(filter: ModuleFilter): Result2<Any> {
        if (!AccessPolicy.hasAccess()) {
            return Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.NETWORK_UNAVAILABLE))
        }

        if ( filter.hasFlag(1 )) return fetchArchivedViews(filter)
        if ( filter.hasFlag(2)) return fetchStarredViews(filter)

        return fetchAllViews(filter)
    }

    /**
     * Posts an empty body to a URL built from entityId. The reply content is ignored, and any
     * non-throwing call returns Success(Unit).
     */
    fun deleteView(filter: ModuleFilter): Result2<Any> {
        if (!AccessPolicy.hasAccess()) {
            return Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.NETWORK_UNAVAILABLE))
        }
        val request = ApiRequest(
            module = "",
            entityId = filter.entityId
        )

        val url = ZDeskAPIHandler.buildUrl(
            112,
            request
        )
        try {
            ApiClient.postJson(url, "", filter.recordId.toString())
            return Result2.Success(Unit)
        } catch (exception: Exception) {
            return toErrorResult(exception)
        }
    }

    /**
     * Sends one request per id, in list order. The first exception stops the loop, and deletions
     * already sent are not undone. An empty list sends nothing and returns Success.
     */
    fun deleteViews(filter: ModuleFilter, viewIds: List<Number>): Result2<Any> {
        try {
            val orgId = filter.recordId.toString()
            val queryParams = HashMap<String, String>()
            val ownerId = filter.ownerId
            // The department is added only for a nonzero owner id, and the same params are reused
            // for every id.
            if (ownerId != 0L) {
                queryParams["departmentId"] = ownerId.toString()
            }
            for (viewId in viewIds) {
                val request = ApiRequest(
                    module = "",
                    entityId = viewId.toLong()
                )
                val url = ZDeskAPIHandler.buildUrlWithParams(
                    104,
                    request,
                    queryParams
                )
                ApiClient.postJson(url, "", orgId)
            }
            return Result2.Success(Unit)
        } catch (exception: Exception) {
            return toErrorResult(exception)
        }
    }

    /**
     * Works like deleteViews but builds each URL from a different endpoint id, with the same
     * per-id loop and the same early stop on the first exception.
     */
    fun deleteStarredViews(filter: ModuleFilter, viewIds: List<Number>): Result2<Any> {
        try {
            val orgId = filter.recordId.toString()
            val queryParams = HashMap<String, String>()
            val ownerId = filter.ownerId
            if (ownerId != 0L) {
                queryParams["departmentId"] = ownerId.toString()
            }
            for (viewId in viewIds) {
                val request = ApiRequest(
                    module = "",
                    entityId = viewId.toLong()
                )
                val url = ZDeskAPIHandler.buildUrlWithParams(
                    105,
                    request,
                    queryParams
                )
                ApiClient.postJson(url, "", orgId)
            }
            return Result2.Success(Unit)
        } catch (exception: Exception) {
            return toErrorResult(exception)
        }
    }

    /**
     * Puts the ids from sortFields, in their order, as "starredViewIds". For example, [5, 3] is
     * sent as {"starredViewIds":[5,3]}.
     */
    fun updateStarredViews(filter: ModuleFilter): Result2<Any> {
        // ACTIVITY becomes "activities" as in fetchAllViews. Custom modules keep their enum name
        // here.
        val moduleName = if (filter.module == Module.ACTIVITY) {
            "activities"
        } else {
            filter.module.name.lowercase(Locale.ENGLISH)
        }
        val queryParams = HashMap<String, String>()
        queryParams["module"] = moduleName
        if (filter.ownerId != 0L) {
            queryParams["departmentId"] = filter.ownerId.toString()
        }
        val url = ZDeskAPIHandler.buildUrlWithParams(
            113,
            null,
            queryParams
        )
        val requestJson = JSONObject()
        val viewArray = JSONArray()
        filter.sortFields.forEach { viewId ->
            viewArray.put((viewId as Number).toLong())
        }
        requestJson.put("starredViewIds", viewArray)
        try {
            ApiClient.putJson(url, requestJson.toString(), filter.recordId.toString())
            return Result2.Success(Unit)
        } catch (exception: Exception) {
            return toErrorResult(exception)
        }
    }
}
