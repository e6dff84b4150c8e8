/*
 * Fetches a department's teams from the server and returns them as a Result2. The URL is built
 * from module "departments", the filter's ownerId as entity, and sub-module "teams". The request
 * carries recordId as the org id. The response is turned into a JSON array and handed to the
 * parser together with the filter.
 */
package app.data.dao

import ai.result.ModuleFilter
import ai.result.Result2
import android.content.Context
import app.data.parser.TeamsParser
import app.data3.RemoteFetcher
import app.feed.ApiResponseParser
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.util.ApiClient
import com.zoho.support.util.ApiRequest
import com.zoho.support.util.ZDeskAPIHandler

/** The teams of a department from the server: recordId is the org, ownerId the department. */
class TeamsRemoteSource(context: Context, parser: TeamsParser) : RemoteFetcher(context, parser) {

    override suspend fun fetchDetails(filter: ModuleFilter): Result2<Any?> {
        val url = ZDeskAPIHandler.instance.buildUrlWithParams(
            32, ApiRequest(module = "departments", entityId = filter.ownerId, subModule = "teams"), null
        )
        return try {
            // The org id goes out as the text form of recordId.
            val response = ApiClient.instance.getWithOrgId(url, filter.recordId.toString())
            // A null response becomes DOWNLOAD_FAILED. Otherwise the body must convert to a JSON
            // array, since !! throws on null and that exception falls to the catch below.
            if (response != null) Result2.Success(parser.parseList(ApiResponseParser.toJsonArray(response)!!, filter))
            else Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.DOWNLOAD_FAILED))
        } catch (e: Exception) {
            // Any exception from the request, the conversion or the parser is mapped by the
            // inherited toErrorResult.
            toErrorResult(e)
        }
    }
}
