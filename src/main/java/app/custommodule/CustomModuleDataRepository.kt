/*
 * Sends custom module record requests to the remote API. Each request builds its URL through the
 * API handler, sends it through ApiHttpClient with the filter's recordId as orgId, converts the
 * reply to JSON with ApiResponseParser, and passes that to the shared parser cast to
 * CustomModuleDataParser. Results are wrapped in Result2: a null response becomes an UNKNOWN_ERROR
 * failure, and an exception thrown inside the try goes to toErrorResult. The fetchPageItems and
 * fetchRelated overrides route to createRecord and updateRecord, which differ only in HTTP verb
 * and target URL. The Factory creates one instance lazily.
 */
package app.customModule

import android.content.Context
import ai.result.EntityBase
import ai.result.ModuleFilter
import ai.result.Result2
import data.json.CustomModuleDataParser
import app.data3.RemoteFetcher
import app.feed.ApiResponseParser
import app.model2.CustomModuleData
import app.sort.SortOptionsStore
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.util.ApiHttpClient
import com.zoho.support.util.ApiRequest
import com.zoho.support.util.ZDeskAPIHandler
import org.json.JSONArray
import org.json.JSONObject

class CustomModuleDataRepository private constructor(
    context: Context,
    recordParser: CustomModuleDataParser
) : RemoteFetcher(context, recordParser) {
    companion object Factory {
        @Volatile
        private var instance: CustomModuleDataRepository? = null

        /**
         * Double-checked locking: the volatile read skips the lock once the instance exists. The
         * second check inside synchronized stops two threads that both passed the first check from
         * each building an instance. Later calls return the first instance even when given a
         * different context or parser.
         */
        fun getOrCreate(context: Context, customModuleDataParser: CustomModuleDataParser) =
            instance ?: synchronized(this) {
                instance ?: CustomModuleDataRepository(
                    context,
                    customModuleDataParser
                ).also {
                    instance = it
                }
            }

        /**
         * Only drops the cached reference, so the next getOrCreate builds a new repository;
         * callers that still hold the old one keep using it.
         */
        fun clear() {
            instance = null
        }
    }

    /**
     * The cast runs before createRecord's try, so an EntityBase that is not CustomModuleData
     * throws ClassCastException to the caller instead of becoming an error result.
     */
    override suspend fun fetchPageItems(entity: EntityBase, filter: ModuleFilter): Result2<Any?> {
        return createRecord(entity as CustomModuleData, filter)
    }

    /**
     * Posts the filter's ids as a recordIds array and returns Success holding the parser's
     * isSuccess verdict on the reply. For ids [5, 9] the body is {"recordIds":[5,9]}.
     */
    override suspend fun fetchByFilter(filter: ModuleFilter): Result2<Any?> {
        val url = ZDeskAPIHandler.instance.buildUrl(
            urlIndex = 84,
            apiRequest = ApiRequest(
                module = filter.moduleName
            )
        )
        val jsonObject = JSONObject()
        jsonObject.put("recordIds", JSONArray(filter.ids))
        return try {
            val response = ApiHttpClient.instance.postJson(
                url = url,
                json = jsonObject.toString(),
                orgId = filter.recordId.toString()
            )

            response?.let {
                val jsonObject = ApiResponseParser.toJsonObject(it)
                // If toJsonObject returns null, the !! throws NullPointerException, which the
                // catch below turns into an error result through toErrorResult.
                val isSuccess = (parser as CustomModuleDataParser).isSuccess(jsonObject!!)
                Result2.Success(isSuccess)
            } ?: Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.UNKNOWN_ERROR))
        } catch (e: Exception) {
            toErrorResult(e)
        }
    }

    /**
     * Fetches one record for filter.entityId with the lookUp feature flag and parses the reply as
     * a single item.
     */
    override suspend fun fetchSummary(filter: ModuleFilter): Result2<Any?> {
        val url = ZDeskAPIHandler.instance.buildUrl(
            33,
            ApiRequest(
                entityId = filter.entityId,
                module = filter.moduleName
            )
        )

        return try {
            val response = ApiHttpClient.instance.getWithFeatureFlags(
                url = url,
                orgId = filter.recordId.toString(),
                featureFlags = "lookUp"
            )

            response?.let {
                val jsonObject = ApiResponseParser.toJsonObject(it)
                val parsed = (parser as CustomModuleDataParser).parseItem(
                    jsonObject = jsonObject!!,
                    filter = filter
                )
                Result2.Success(parsed)
            } ?: Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.UNKNOWN_ERROR))
        } catch (e: Exception) {
            toErrorResult(e)
        }
    }

    /**
     * Picks one of two list requests. A non-empty relatedListName asks for that related list.
     * Otherwise it requests the view listing with viewId, optional fields and the stored sort key.
     * Either reply is parsed as a list.
     */
    override suspend fun fetchDetails(filter: ModuleFilter): Result2<Any?> {
        val url = if (filter.relatedListName.isNotEmpty()) {
            val params = HashMap<String, String>()
            params["entityId"] = filter.modifiedAt.toString()
            params["relatedListName"] = filter.relatedListName
             ZDeskAPIHandler.instance.getUrlWithParams(
                80,
                params
            )
        } else {
            val params = HashMap<String, String>()
            params["viewId"] = filter.viewId
            // fields is left out completely when empty; a non-empty list such as ["a","b"] is sent
            // as "a,b".
            if (filter.fields.isNotEmpty())
                params["fields"] = filter.fields.joinToString(",")
            // The sort key comes from SortOptionsStore, looked up by org, by department taken from
            // ownerId, and by view and module name.
            params["sortBy"] = SortOptionsStore.getSortKey(
                orgId = filter.recordId.toString(),
                departmentId = filter.ownerId.toString(),
                viewId = filter.viewId,
                module = Module.CUSTOM_MODULE,
                moduleName = filter.moduleName,
            )

            ZDeskAPIHandler.instance.buildUrlWithParams(
                32,
                ApiRequest(
                    module = filter.moduleName
                ), params
            )
        }

        return try {
            val response = ApiHttpClient.instance.getWithFeatureFlags(
                url = url,
                orgId = filter.recordId.toString(),
                featureFlags = "lookUp"
            )

            response?.let {
                // Unlike the other calls, a null parse falls back to an empty object instead of
                // throwing, so parseList still runs.
                val jsonObject = ApiResponseParser.toJsonObject(it) ?: JSONObject()
                val parsed = (parser as CustomModuleDataParser).parseList(
                    jsonObject = jsonObject,
                    filter = filter
                )
                Result2.Success(parsed)
            } ?: Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.UNKNOWN_ERROR))
        } catch (e: Exception) {
            toErrorResult(e)
        }
    }


    /**
     * Same cast rule as fetchPageItems, but routed to updateRecord.
     */
    override suspend fun fetchRelated(entity: EntityBase, filter: ModuleFilter): Result2<Any?> {
        return updateRecord(entity as CustomModuleData, filter)
    }

    /**
     * Serialises the record with the parser and POSTs it with the featureFlags and orgId headers.
     * The server's reply is then parsed as the created record.
     */
    suspend fun createRecord(
        customModuleData: CustomModuleData,
        filter: ModuleFilter
    ): Result2<Any?> {
        val url = ZDeskAPIHandler.instance.buildUrl(
            urlIndex = 35,
            apiRequest = ApiRequest(
                module = filter.moduleName
            )
        )
        // toJson runs before the try, so an exception while serialising reaches the caller instead
        // of becoming an error result.
        val jsonObject = (parser as CustomModuleDataParser).toJson(customModuleData, filter)
        // This is the same featureFlags string that updateRecord sends. Here it goes as a header,
        // while the read calls pass flags as a getWithFeatureFlags argument.
        val headers = HashMap<String, String>()
        headers.put(
            "featureFlags",
            "multiLayout,showI18NFields,apiName,reactChanges,sanitizedName,sanitizedDeptNameOpt,providePHIDetails,showIncludeFields,lookUp"
        )
        headers.put("orgId", filter.recordId.toString())

        return try {
            val response =
                ApiHttpClient.instance.postWithHeaders(url, jsonObject.toString(), headers)
            response?.let {
                val jsonResponse = ApiResponseParser.toJsonObject(it)
                val created = (parser as CustomModuleDataParser).parseItem(
                    jsonObject = jsonResponse!!,
                    filter = filter
                )
                Result2.Success(created)
            } ?: Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.UNKNOWN_ERROR))
        } catch (e: Exception) {
            toErrorResult(e)
        }
    }

    /**
     * Follows the same flow as createRecord, but PATCHes a URL built from this record's entityId3.
     */
    suspend fun updateRecord(
        customModuleData: CustomModuleData,
        filter: ModuleFilter
    ): Result2<Any?> {
        // The URL is built outside the try, so any exception while building it reaches the caller.
        val url = ZDeskAPIHandler.instance.buildUrl(
            urlIndex = 34,
            apiRequest = ApiRequest(
                module = filter.moduleName,
                entityId = customModuleData.entityId3.toLong()
            )
        )
        val jsonObject = (parser as CustomModuleDataParser).toJson(customModuleData, filter)
        val headers = HashMap<String, String>()
        headers.put(
            "featureFlags",
            "multiLayout,showI18NFields,apiName,reactChanges,sanitizedName,sanitizedDeptNameOpt,providePHIDetails,showIncludeFields,lookUp"
        )
        headers.put("orgId", filter.recordId.toString())
        return try {
            val response =
                ApiHttpClient.instance.patchWithHeaders(url, jsonObject.toString(), headers)
            response?.let {
                val jsonResponse = ApiResponseParser.toJsonObject(it)
                val updated = (parser as CustomModuleDataParser).parseItem(
                    jsonObject = jsonResponse!!,
                    filter = filter
                )
                Result2.Success(updated)
            } ?: Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.UNKNOWN_ERROR))
        } catch (e: Exception) {
            toErrorResult(e)
        }
    }
}
