package repository

import ai.result.EntityBase
import ai.result.ModuleFilter
import ai.result.Result2
import android.content.Context
import app.data3.RemoteFetcher
import app.feed.ApiResponseParser
import app.model4.Snippet
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.util.ApiHttpClient
import com.zoho.support.util.ApiRequest
import com.zoho.support.util.ZDeskAPIHandler
import org.json.JSONArray
import org.json.JSONObject
import domain.SnippetsParser

class SnippetsRemoteRepo private constructor(
    context: Context,
    private val snippetsParser: SnippetsParser
) : RemoteFetcher(context , snippetsParser) {

    /**
     * Generic remote entry point.
     *
     * Casts [entity] to [Snippet] and delegates to [pushSnippet].
     */
    override suspend fun fetchItemCount(entity: EntityBase): Result2<Any?> {
        // The entity must be a Snippet, or ClassCastException is thrown. This entry point deletes
        // the snippet remotely through pushSnippet.
        return pushSnippet(entity as Snippet)
    }

    /**
     * Fetches the snippets for a ticket and parses them into a [Snippet] list.
     *
     * Constructs an [ApiRequest] for module `"snippets"` and calls
     * [ZDeskAPIHandler.buildUrl] with `key = 257`. Sends a JSON POST body of the form
     * `{"ticketId": "<id>"}` via [ApiHttpClient.postJson].
     *
     * An empty array is parsed when the response holds no JSON array.
     *
     * @param orgId    The organisation ID sent with the request.
     * @param ticketId The ticket whose snippets are to be fetched.
     * @param entityId The entity identifier of the request; `0` when not numeric.
     * @return [Result2.Success] with the parsed snippets, or
     *         the mapped error if the request fails.
     */
    suspend fun fetchRemoteSnippets(
        orgId: String,
        ticketId: String,
        entityId: String
    ): Result2<List<Snippet>> {
        val apiRequest = ApiRequest(
            module = "snippets",
            entityId = entityId.toLongOrNull() ?: 0L
        )
        val url = ZDeskAPIHandler.instance.buildUrl(257, apiRequest)
        val dataArray: JSONArray
        try {
            val jsonRequest = JSONObject().put("ticketId", ticketId)
            // The request body is built and sent inside the try, so JSON or network exceptions are
            // mapped by toErrorResult.
            val response = ApiHttpClient.instance.postJson(url, jsonRequest.toString(), orgId)

            dataArray = ApiResponseParser.toJsonArray(response) ?: JSONArray()
        } catch (ex: Exception) {
            return toErrorResult(ex)
        }
        // Parsing runs outside the try, so an exception from parseSnippets reaches the caller
        // rather than becoming a Failure. An empty array reaches the parser when the response held
        // no array.
        return Result2.Success(snippetsParser.parseSnippets(dataArray))
    }

    /**
     * Requests removal of a snippet on the remote server.
     *
     * Builds the URL with the call key `258` and [Snippet.snippetId] as the
     * entity ID, then calls [ApiHttpClient.deleteSuccessful] with [Snippet.portalId].
     * The result of that call is not inspected.
     *
     * @param snippet The snippet to delete remotely.
     * @return [Result2.Success] with `true` once the call returns, or
     *         the mapped error on exception.
     */
    suspend fun pushSnippet(snippet: Snippet): Result2<Boolean> {
        val apiRequest = ApiRequest(module = "snippets", entityId = snippet.snippetId)
        val url = ZDeskAPIHandler.instance.buildUrl(258, apiRequest)
        try {
            // Any exception thrown here becomes a Failure, but a non-exceptional return from
            // deleteSuccessful always yields Success(true).
            ApiHttpClient.instance.deleteSuccessful(url, snippet.portalId.toString())
            return Result2.Success(true)
        } catch (ex: Exception) {
            return toErrorResult(ex)
        }
    }

    companion object {
        @Volatile
        private var instance: SnippetsRemoteRepo? = null

        fun getOrCreate(context: Context, parser: SnippetsParser): SnippetsRemoteRepo {
            // Once an instance exists, the context and parser passed to later calls are ignored.
            return instance ?: synchronized(this) {
                instance ?: SnippetsRemoteRepo(context, parser).also { instance = it }
            }
        }
        fun clearInstance() { instance = null }
    }

    /**
     * Fetches all snippets of [snippetType] from the remote server.
     *
     * Steps:
     *  1. Builds a URL using call key `256` with a `type` parameter.
     *  2. Calls [RemoteFetcher.fetchBulkPages] with [filter.recordId], which returns a [JSONArray].
     *  3. Parses the array with [SnippetsParser.parseFilteredSnippets] and the [ModuleFilter].
     *
     * A fetch failure is mapped by [toErrorResult]; a parse failure is returned as a
     * [Result2.Failure] built from the exception message.
     *
     * @param filter      The ModuleFilter holding the record ID for the request.
     * @param snippetType The snippet type to fetch.
     * @return [Result2.Success] with the parsed [Snippet] list, or
     *         [Result2.Failure] with a mapped [ErrorResponse].
     */
    suspend fun loadSnippets(
        filter: ModuleFilter, snippetType : String
    ): Result2<List<Snippet>> {
        val apiRequest = ApiRequest(
            module = "snippets",
        )
        val params = hashMapOf("type" to snippetType)
        val url = ZDeskAPIHandler.instance.buildUrlWithParams(256, apiRequest, params)
        val allSnippets: JSONArray
        try {
            // Fetch and parse use separate try blocks, so transport errors go through
            // toErrorResult while parser errors keep only their message.
            allSnippets = fetchBulkPages(url, filter.recordId.toString(), 200, 0)
        } catch (ex: Exception) {
            return toErrorResult(ex)
        }
        try {
            // The filter is passed to the parser as well as used for the record ID, so the
            // returned list may be narrower than the fetched array.
            return Result2.Success(snippetsParser.parseFilteredSnippets(allSnippets, filter))
        } catch (ex: Exception) {
            return Result2.Failure(ErrorResponse.fromMessage(ex.message))
        }
    }
}
