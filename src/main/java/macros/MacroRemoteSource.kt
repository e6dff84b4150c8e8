package macros

import ai.result.ModuleFilter
import ai.result.Result2
import android.content.Context
import app.data3.RemoteFetcher
import app.feed.ApiResponseParser
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.util.ApiClient
import com.zoho.support.util.ApiRequest
import com.zoho.support.util.ZDeskAPIHandler
import org.json.JSONArray

/**
 * Remote data source for macro-related network operations.
 * Provides methods for fetching macro details and applying macro actions.
 *
 * @property context Android application context
 * @property macroParser Parser for converting JSON responses to Macro objects
 */
class MacroRemoteSource private constructor(
    context: Context,
    private val macroParser: MacroParser
) : RemoteFetcher(context, macroParser) {

    companion object {
        @Volatile
        private var instance: MacroRemoteSource? = null

        fun clearInstance() {
            instance = null
        }

        /**
         * Returns singleton instance of [MacroRemoteSource].
         * Creates one if it doesn't exist.
         *
         * @param context Android application context
         * @param parser Parser instance for macro data
         * @return Singleton instance of [MacroRemoteSource]
         */
        fun getOrCreate(
            context: Context,
            parser: MacroParser
        ): MacroRemoteSource {
            // Returns the cached instance when one exists, so a later context or parser is ignored
            // until clearInstance is called.
            return instance ?: synchronized(this) {
                instance ?: MacroRemoteSource(context, parser).also { instance = it }
            }
        }
    }
    /**
     * Fetches macro details from the remote API.
     * Retrieves active shared macros filtered by department ID.
     *
     * @param filter Filter parameters including department ID and record ID
     * @return Result2 containing List<Macro> on success, or ErrorResponse on failure
     */
    override suspend fun fetchDetails(filter: ModuleFilter): Result2<Any?> {
        val params = HashMap<String, String>()
        // ownerId is sent as the department id. Status and type limit the results to active shared
        // macros.
        params["departmentId"] = filter.ownerId.toString()
        params["Status"] = "ACTIVE"
        params["type"] = "SHARED"
        val url = ZDeskAPIHandler.instance.buildUrlWithParams(
            32,
            ApiRequest(module = "macros"),
            params
        )

        try {
            // recordId is sent as the org id, the same field MacroParser copies into orgId.
            val response = ApiClient.instance.getWithOrgId(url, filter.recordId.toString())

            return if (response != null) {
                // A reply that is not a JSON array makes !! throw, and the catch below turns that
                // into an error result.
                val jsonArray = ApiResponseParser.toJsonArray(response)!!
                // parseList drops malformed entries, so a success can hold fewer macros than the
                // reply.
                val macros = parser.parseList(jsonArray, filter)
                Result2.Success(macros)
            } else {
                Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.DOWNLOAD_FAILED))
            }
        } catch (e: Exception) {
            // Every exception, including a parse failure above, becomes an error result instead of
            // propagating.
            return toErrorResult(e)
        }
    }

    /**
     * Applies a macro.
     * Sends macro ID from the filter to the API for execution.
     *
     * @param filter Filter parameters including macro entity ID
     * @return Result2 containing Boolean success status on success, or ErrorResponse on failure
     */
    suspend fun applyMacro(filter: ModuleFilter): Result2<Any?> {
        val params = HashMap<String, String>()
        // Here entityId carries the macro id, not the record it is applied to.
        params["macroId"] = filter.entityId.toString()

        val url = ZDeskAPIHandler.instance.buildUrlWithParams(
            130,
            ApiRequest(module = filter.module.name, entityId = filter.modifiedAt),
            params
        )

        try {
            // The body is empty, so macroId reaches the server only through the URL built above.
            val response = ApiClient.instance.postJson(url, "", filter.recordId.toString())

            return if(response != null){
                val jsonObject = ApiResponseParser.toJsonObject(response)

                // Only a status of MACRO_APPLIED, in any letter case, counts as success. A
                // readable reply with any other status is reported as DOWNLOAD_FAILED.
                if (jsonObject != null &&
                    jsonObject.optString("status").equals("MACRO_APPLIED", ignoreCase = true)
                ) {
                    Result2.Success(true)
                } else {
                    Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.DOWNLOAD_FAILED))
                }

            } else {
                Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.DOWNLOAD_FAILED))
            }

        } catch (e: Exception) {
            return toErrorResult(e)
        }
    }

    /**
     * Applies a macro to multiple entity IDs in bulk.
     * Sends macro ID and list of entity IDs from the filter to the API.
     *
     * @param filter Filter parameters including macro entity ID and list of IDs
     * @return Result2 containing Boolean success status on success, or ErrorResponse on failure
     */
    suspend fun applyToEntities(filter: ModuleFilter): Result2<Any?> {
        val params = HashMap<String, String>()
        // All ids go in one JSON array string; numeric ids 1 and 2 give "[1,2]".
        val idArray = JSONArray()
        filter.ids.forEach { idArray.put(it) }
        params["entityIds"] = idArray.toString()
        val url = ZDeskAPIHandler.instance.buildUrlWithParams(
            131,
            ApiRequest(entityId = filter.entityId, module = "macros"),
            params
        )

        try {
            val response = ApiClient.instance.postJson(url, "", filter.recordId.toString())

            // Any non-null response counts as success. Unlike applyMacro, the body is not checked.
            return if (response != null) {
                Result2.Success(true)
            } else {
                Result2.Failure(
                    ErrorResponse(ErrorResponse.ErrorCode.DOWNLOAD_FAILED)
                )
            }

        } catch (e: Exception) {
            return toErrorResult(e)
        }
    }

    /**
     * Fetches available macros for a specific module.
     *
     * @param filter Filter parameters including module
     * @return Result2 containing List<Macro> on success, or ErrorResponse on failure
     */
    suspend fun fetchByModule(filter: ModuleFilter): Result2<Any?> {
        // There are no query parameters; module and modifiedAt travel in the ApiRequest.
        val params = HashMap<String, String>()

        val url = ZDeskAPIHandler.instance.buildUrlWithParams(
            132,
            ApiRequest(module = filter.module.name, entityId = filter.modifiedAt),
            params
        )

        try {
            val response = ApiClient.instance.getWithOrgId(url, filter.recordId.toString())

            return if (response != null) {
                // As in fetchDetails, a reply that is not an array throws here and is caught
                // below.
                val jsonArray = ApiResponseParser.toJsonArray(response)!!
                val macros = parser.parseList(jsonArray, filter)
                Result2.Success(macros)
            } else {
                Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.DOWNLOAD_FAILED))
            }
        } catch (e: Exception) {
            return toErrorResult(e)
        }
    }
}
