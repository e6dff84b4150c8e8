/*
 * Wraps the ticket-tag and tag-search web calls behind the RemoteFetcher overrides and turns each
 * result into a Result2. fetchPageItems and fetchItemCount cast the generic entity to Tags and
 * hand it to addTagToTicket and removeTagFromTicket, so any other EntityBase throws
 * ClassCastException. Each call builds an ApiRequest, gets a URL from ZDeskAPIHandler and sends it
 * with an id as a string. Transport failures go through toErrorResult, and parse failures become
 * UNKNOWN_ERROR. The companion shares one instance.
 */
package app.remote.async

import ai.result.EntityBase
import ai.result.ModuleFilter
import ai.result.Result2
import android.content.Context
import app.data3.RemoteFetcher
import app.feed.ApiResponseParser
import app.tags.Tags
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.util.ApiClient
import com.zoho.support.util.ApiRequest
import com.zoho.support.util.ZDeskAPIHandler
import org.json.JSONArray
import org.json.JSONObject
import parse.tags.TagParser as TagsParser

/**
 * Remote repository for TicketTags APIs.
 */
class TagsRemoteRepo private constructor(context: Context, parser: TagsParser) : RemoteFetcher(context,parser) {

    /**
     * Executes tags add to the ticket.
     */
    override suspend fun fetchPageItems(
        entity: EntityBase,
        options: ModuleFilter
    ): Result2<*> = addTagToTicket(entity as Tags, options)

    /**
     * Executes tags delete of the ticket.
     */
    override suspend fun fetchItemCount(entity: EntityBase): Result2<*> =
        removeTagFromTicket(entity as Tags)

    /**
     * Fetches tags of ticket page items and returns parsed tags nodes.
     */
    override suspend fun fetchDetails(options: ModuleFilter): Result2<*> {
        // The filter's modifiedAt value serves as the ticket entity id here.
        val apiRequest = ApiRequest(
            module = "tickets",
            entityId = options.modifiedAt
        )
        val url = ZDeskAPIHandler.buildUrl(150, apiRequest)
        val payload = try {
            val response = ApiClient.getWithOrgId(url, options.orgId.toString())
            // A response that yields no JSON array becomes an empty array, so parsing still runs
            // on zero items.
            ApiResponseParser.toJsonArray(response) ?: JSONArray()
        } catch (e: Exception) {
            // Request failures return early, which keeps them apart from the parse failures below.
            return toErrorResult(e)
        }

        return try {
            Result2.Success(parser.parseList(payload, options))
        } catch (e: Exception) {
            // A parse exception loses its detail and is reported as a generic unknown error.
            Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.UNKNOWN_ERROR))
        }
    }

    /**
     * Adds a tag to the ticket.
     */
    suspend fun addTagToTicket(tags: Tags, filter: ModuleFilter): Result2<*> {
        val request = ApiRequest(module = "tickets", entityId = filter.modifiedAt)
        val url = ZDeskAPIHandler.buildUrl(151, request)
        // The body wraps the single tag name in an array under "tags".
        val body = JSONObject().put("tags", JSONArray().put(tags.tagName)).toString()
        return try {
            ApiClient.postJson(url, body, filter.orgId.toString())
            // Success returns the same Tags that was passed in, not a server copy.
            Result2.Success(tags)
        } catch (e: Exception) {
            toErrorResult(e)
        }
    }

    /**
     * Removes a tag from the ticket.
     */
    suspend fun removeTagFromTicket(tags: Tags): Result2<*> {
        // Unlike the add path, the ticket id and the id sent with the request both come from the
        // Tags object rather than a filter.
        val request = ApiRequest(module = "tickets", entityId = tags.ticketId)
        val url = ZDeskAPIHandler.buildUrl(152, request)

        val body = JSONObject().put("tags", JSONArray().put(tags.tagName)).toString()
        return try {
            ApiClient.postJson(url, body, tags.portalId.toString())
            Result2.Success(true)
        } catch (e: Exception) {
            toErrorResult(e)
        }
    }

    /**
     * Searches tags of a department.
     *
     * @param filter department id of api
     * @param query The text to search tags for.
     * @param page offset sent as `from`.
     */
    suspend fun searchTags(
        filter: ModuleFilter,
        query: String,
        page: Int
    ): Result2<*> {
        val request = ApiRequest(
            module = "tags"
        )
        // page is sent unchanged as "from", with a fixed limit of 20 per request.
        val params = hashMapOf(
            "searchVal" to query,
            "departmentId" to filter.ownerId.toString() ,
            "from" to page.toString(),
            "limit" to "20"
        )
        val url = ZDeskAPIHandler.buildUrlWithParams(89, request, params)
        val payload = try {
            val response = ApiClient.getWithOrgId(url, filter.orgId.toString())
            ApiResponseParser.toJsonArray(response) ?: JSONArray()
        } catch (e: Exception) {
            return toErrorResult(e)
        }
        return try {
            // The cast to TagsParser holds because the private constructor is only reached through
            // getOrCreate, which takes a TagsParser.
            Result2.Success((parser as TagsParser).parseTagsResponse(payload,filter))
        } catch (e: Exception) {
            Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.UNKNOWN_ERROR))
        }

    }

    companion object {
        @Volatile
        private var instance: TagsRemoteRepo? = null

        /**
         * Builds singleton instance for tags remote repository.
         */
        fun getOrCreate(context: Context, parser: TagsParser): TagsRemoteRepo {
            // This fast path skips locking once an instance exists, and @Volatile makes another
            // thread's write visible here.
            instance?.let { return it }
            return synchronized(this) {
                // The second null check inside the lock stops two threads that both missed the
                // fast path from building two instances.
                instance ?: TagsRemoteRepo(context, parser).also { instance = it }
            }
        }

        /**
         * Clears singleton instance.
         */
        fun clearInstance() {
            // Only the reference is dropped, so callers that already hold the old instance keep
            // using it, and the next getOrCreate builds a new one.
            instance = null
        }
    }
}
