/*
 * Downloads field metadata for a module and hands the response to FieldParser. fetchDetails builds
 * query parameters and a path from the filter's flags. It sends the request with the record id and
 * a flag-dependent feature list, then wraps the parsed fields in a Result2. A null body and a
 * thrown exception give different error codes.
 */
package app.fields2

import android.content.Context
import app.data3.RemoteFetcher
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.util.ApiHttpClient
import com.zoho.support.util.ZDeskAPIHandler
import com.zoho.support.util.ZDeskAPIModel
import app.feed.ApiResponseParser
import ai.result.ModuleFilter
import ai.result.Result2

class FieldsDownloader private constructor(
    context: Context,
    override val parser: FieldParser
) : RemoteFetcher(context, parser) {

    override suspend fun fetchDetails(filter: ModuleFilter): Result2<List<Fields>> {
        val params = HashMap<String, String>()

        // An owner id of 0 adds no department parameter; under flag 16 the id is sent as
        // associatedDepartments instead of departmentId.
        if (filter.ownerId != 0L) {
            if (filter.hasFlag(16))
                params["associatedDepartments"] = filter.ownerId.toString()
            else
                params["departmentId"] = filter.ownerId.toString()
        }
        params["module"] = filter.moduleName.lowercase()

        // Flags 8 and 16, or no flag at all, use the plain fields path; FieldParser then reads the
        // "data" array for 8 and 16 and returns nothing when no flag is set.
        val module = when {
            filter.hasFlag(1) -> "filterFields"
            filter.hasFlag(2) -> "massUpdateFields"
            filter.hasFlag(4) -> "views/availableFields"
            else              -> "fields"
        }
        val url = ZDeskAPIHandler.buildUrlWithParams(
            32,
            ZDeskAPIModel(module = module), params
        )

        val featureFlags = when {
            filter.hasFlag(4) ->
                "tableViewSorting,lookUp,formulaField,showColorCodeProps"
            filter.hasFlag(8) || filter.hasFlag(16) ->
                "showColorCodeProps,formulaField,needAllowedValuesInGetFields"
            else -> ""
        }

        // Any exception, including a failure to parse the body, becomes UNKNOWN_ERROR instead of
        // propagating.
        return try {
            val responseBody = ApiHttpClient.getWithFeatureFlags(
                url, filter.recordId.toString(), featureFlags
            )
            if (responseBody == null) {
                Result2.Failure(
                    ErrorResponse(
                        ErrorResponse.ErrorCode.DOWNLOAD_FAILED
                    )
                )
            } else {
                val jsonResponse = ApiResponseParser.toJsonObject(responseBody)
                Result2.Success(parser.parseResponse(jsonResponse!!, filter))
            }
        } catch (e: Exception) {
            Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.UNKNOWN_ERROR))
        }
    }

    companion object {
        @Volatile private var instance: FieldsDownloader? = null

        fun clearInstance() { instance = null }

        /**
         * Same single-instance pattern as FieldRepository: later calls ignore their arguments
         * until clearInstance resets it.
         */
        fun getInstance(context: Context, parser: FieldParser) =
            instance ?: synchronized(this) {
                instance ?: FieldsDownloader(context, parser).also { instance = it }
            }
    }
}
