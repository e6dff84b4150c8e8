/*
 * Base class for loading records over the network through ApiClient. fetchBulkPages requests
 * offset-based pages, parses each response into a JSONArray and appends the items until a short,
 * empty or unparsable page ends the loop. toErrorResult turns exceptions into Result2.Failure
 * values for subclass fetchers. The open fetch methods return NOT_FOUND until they are overridden.
 */
package app.data3

import android.content.Context
import ai.result.EntityBase
import ai.result.ModuleFilter
import ai.result.Result2
import api.parser.RecordParser
import app.feed.ApiResponseParser
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.util.ApiClient
import com.zoho.support.util.ZDeskAPIException
import org.json.JSONArray
import org.json.JSONException

abstract class RemoteFetcher(
    context: Context,
    parser: RecordParser,
) : ParserHolder(parser) {

    open suspend fun fetchPageItems(filter: EntityBase, id: ModuleFilter): Result2<Any?> {
        return Result2.Failure(
            ErrorResponse(
                ErrorResponse.ErrorCode.NOT_FOUND
            )
        )
    }

    open suspend fun fetchItemCount(filter: EntityBase): Result2<Any?> {
        return Result2.Failure(
            ErrorResponse(
                ErrorResponse.ErrorCode.NOT_FOUND
            )
        )
    }

    open suspend fun fetchByFilter(filter: ModuleFilter): Result2<Any?> {
        return Result2.Failure(
            ErrorResponse(
                ErrorResponse.ErrorCode.NOT_FOUND
            )
        )
    }

    // Requests pages from startOffset on, pageSize items each, until a short or empty page arrives.
    @Throws(JSONException::class)
    protected fun fetchBulkPages(
        baseUrl: String,
        orgId: String,
        pageSize: Int,
        startOffset: Int = 1,
        featureHeader: String? = null,
        isDirectArrayResponse: Boolean = false,
    ): JSONArray {
        val outArray = JSONArray()
        // The offset advances by pageSize per page. With pageSize 50 from offset 1, requests use
        // from=1, 51 and 101, and if the third page returns 20 items the result holds 120 items.
        var offset = startOffset

        while (true) {
            val query = hashMapOf(
                "from" to offset.toString(),
                "limit" to pageSize.toString(),
            )

            // The feature flag is sent as the "featureFlags" header only when one is given;
            // otherwise no extra headers are passed.
            val response = if (featureHeader != null) {
                ApiClient.instance.getWithQueryAndHeaders(
                    baseUrl,
                    orgId,
                    query,
                    hashMapOf("featureFlags" to featureHeader),
                )
            } else {
                ApiClient.instance.getWithQueryAndHeaders(
                    baseUrl,
                    orgId,
                    query,
                    null,
                )
            }

            // In direct-array mode the raw body is parsed as a JSON array, and a null or empty
            // body gives null. Text that is not an array throws JSONException, which propagates to
            // the caller.
            val root = if (isDirectArrayResponse) {
                response?.takeIf { it.isNotEmpty() }?.let { JSONArray(it) }
            } else {
                ApiResponseParser.toJsonArray(response)
            }

            // A null root ends paging and returns the items gathered so far without signalling an
            // error.
            if (root == null) break

            for (i in 0 until root.length()) {
                outArray.put(root.get(i))
            }

            // A full page always triggers one more request, so a total that is an exact multiple
            // of pageSize ends on an empty page. pageSize must be positive, because with 0 this
            // exit never holds and the offset never moves.
            if (root.length() < pageSize) {
                break
            }

            offset += pageSize
        }

        return outArray
    }
    /**
     * Builds a one-entry map with the organisation id under the key "orgId".
     */
    protected fun buildOrgParams(orgId: String): Map<String, String> {
        return mapOf("orgId" to orgId)
    }

    /**
     * A ZDeskAPIException is wrapped as is. Any other exception becomes DOWNLOAD_FAILED with its
     * message, and the code is parsed from that message. A message of "404" gives code 404,
     * "timeout" gives 0, and a null message gives the text "null" and 0.
     */
    protected fun toErrorResult(e: Exception): Result2.Failure {
        return if (e is ZDeskAPIException) {
            Result2.Failure(
                ErrorResponse(e)
            )
        } else {
            Result2.Failure(
                ErrorResponse(
                    ErrorResponse.ErrorCode.DOWNLOAD_FAILED,
                    e.message.toString(),
                    e.message?.toIntOrNull() ?: 0,
                    null,
                )
            )
        }
    }

    open suspend fun fetchSummary(filter: ModuleFilter): Result2<Any?> {
        return Result2.Failure(
            ErrorResponse(
                ErrorResponse.ErrorCode.NOT_FOUND
            )
        )
    }

    open suspend fun fetchDetails(filter: ModuleFilter): Result2<Any?> {
        return Result2.Failure(
            ErrorResponse(
                ErrorResponse.ErrorCode.NOT_FOUND
            )
        )
    }

    open suspend fun fetchRelated(
        filter: EntityBase,
        id: ModuleFilter
    ): Result2<Any?> {
        return Result2.Failure(
            ErrorResponse(
                ErrorResponse.ErrorCode.NOT_FOUND
            )
        )
    }
}
