/*
 * Reads and writes the columns picked for a table view through the views API. fetchDetails GETs
 * the view and passes the response object to the shared TableSelectedFieldParser, which takes
 * recordId, ownerId and viewId from the filter. uploadFields PUTs a new list of field names to the
 * same view URL. Both methods send ownerId as a departmentId header only when it is non-zero, and
 * both turn thrown exceptions into an error result through toErrorResult. getInstance returns the
 * stored instance once one is set, and clearInstance drops it so the next call builds another.
 */
package dordedex

import android.content.Context
import app.data3.RemoteFetcher
import app.feed.ApiResponseParser
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.util.ApiHttpClient
import com.zoho.support.util.ApiRequest
import com.zoho.support.util.ZDeskAPIHandler
import ai.result.ModuleFilter
import ai.result.Result2
import domain.TableSelectedFieldParser
import org.json.JSONArray
import org.json.JSONObject

class SelectedFieldRemoteRepo private constructor(context: Context, parser: TableSelectedFieldParser)
    : RemoteFetcher(context, parser) {

    companion object {
        @Volatile private var instance: SelectedFieldRemoteRepo? = null

        fun getInstance(context: Context, parser: TableSelectedFieldParser): SelectedFieldRemoteRepo {
            return instance ?: synchronized(this) {
                SelectedFieldRemoteRepo(context, parser).also { instance = it }
            }
        }

        fun clearInstance() {
            instance = null
        }
    }

    override suspend fun fetchDetails(filter: ModuleFilter): Result2<*> {
        val headers = hashMapOf<String, String>()
        // A zero ownerId sends no departmentId header.
        if (filter.ownerId != 0L) {
            headers["departmentId"] = filter.ownerId.toString()
        }

        // viewId must parse as a Long, because this conversion sits outside the try. A non-numeric
        // viewId throws to the caller instead of becoming an error result.
        val url = ZDeskAPIHandler.buildUrlWithParams(
            133,
            ApiRequest(module = "views", entityId = filter.viewId.toLong()),
            headers
        )

        return try {
            // recordId is sent as the organisation, together with the same feature flags that
            // uploadFields puts in its headers.
            val result = ApiHttpClient.getWithFeatureFlags(
                url,
                filter.recordId.toString(),
                "lookUp,formulaField"
            )
            // A null response is reported as DOWNLOAD_FAILED instead of being parsed.
            if (result == null) {
                Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.DOWNLOAD_FAILED))
            } else {
                val jsonObject = ApiResponseParser.toJsonObject(result)
                // If conversion yields null, the !! throws and the catch below turns that into an
                // error result.
                val parsedData = (parser as TableSelectedFieldParser).parseList(jsonObject!!, filter)
                Result2.Success(parsedData)
            }
        } catch (e: Exception) {
            toErrorResult(e)
        }
    }

    /**
     * Writes the given field API names as the view's selected columns, in list order. Nothing is
     * stored locally here.
     */
    suspend fun uploadFields(fields: List<String>, filter: ModuleFilter): Result2<*> {
        val headers = hashMapOf<String, String>()
        if (filter.ownerId != 0L) {
            headers["departmentId"] = filter.ownerId.toString()
        }

        // The body is {"fields": [...]}, keeping list order; an empty list sends an empty array.
        val jsonBody = JSONObject().apply {
            val jsonArray = JSONArray().apply {
                fields.forEach { put(it) }
            }
            put("fields", jsonArray)
        }

        // The PUT carries orgId and featureFlags as request headers, while departmentId still goes
        // to the URL builder as in fetchDetails.
        val postHeaders = hashMapOf<String, String>()
        postHeaders["orgId"] = filter.recordId.toString()
        postHeaders["featureFlags"] = "lookUp,formulaField"

        val url = ZDeskAPIHandler.buildUrlWithParams(
            133,
            ApiRequest(module = "views", entityId = filter.viewId.toLong()),
            headers
        )

        return try {
            // The response is not inspected: success is reported whenever the call does not throw.
            ApiHttpClient.putWithHeaders(url, jsonBody.toString(), postHeaders)
            Result2.Success(true)
        } catch (e: Exception) {
            toErrorResult(e)
        }
    }
}
