/*
 * Sends ticket transition requests and turns each outcome into a Result2. Every method builds its
 * URL from a numeric endpoint id and an ApiRequest for the TICKETS transitions sub-module. The
 * request uses filter.modifiedAt as the entity id and filter.viewId as the sub-entity id, and
 * sends filter.recordId as the orgId header with a fixed feature-flag list. Exceptions are passed
 * to the inherited toErrorResult. Responses are either ignored or handed to BlueprintParser for
 * extraction.
 */
package app.blueprint

import ai.result.ModuleFilter
import ai.result.Result2
import android.content.Context
import app.data3.RemoteFetcher
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.util.ApiHttpClient
import com.zoho.support.util.ApiRequest
import com.zoho.support.util.ZDeskAPIHandler
import org.json.JSONObject

class BlueprintRemoteRepository private constructor(
    context: Context,
    private val blueprintParser: BlueprintParser
) : RemoteFetcher(context, blueprintParser) {

    /**
     * Process-wide single instance. Once it exists, later getOrCreate calls return it and ignore
     * the context and parser they are given.
     */
    companion object Factory {
        @Volatile
        private var INSTANCE: BlueprintRemoteRepository? = null

        fun getOrCreate(context: Context, blueprintParser: BlueprintParser): BlueprintRemoteRepository {
            return INSTANCE ?: synchronized(this) {
                BlueprintRemoteRepository(context, blueprintParser).also { INSTANCE = it }
            }
        }
    }

    /**
     * Posts an empty body to endpoint 119. Any call that does not throw returns Success(true),
     * whatever the server sent back.
     */
    fun triggerTransitions(filter: ModuleFilter): Result2<Any?> {
        val url = ZDeskAPIHandler.instance.buildUrl(
            119,
            ApiRequest(
                entityId = filter.modifiedAt,
                module = "TICKETS",
                subModule = "transitions",
                subEntityId = filter.viewId.toLong()
            )
        )
        val headers = hashMapOf(
            Pair("orgId", filter.recordId.toString()),
            Pair("featureFlags", "apiName,lookUp,formulaField,showIsNested,showColorCodeProps")
        )

        return try {
            ApiHttpClient.instance.postWithHeaders(url, "", headers)
            Result2.Success(true)
        } catch (e: Exception) {
            toErrorResult(e)
        }
    }

    /**
     * Issues a GET to endpoint 116 and wraps the body as a JSONObject. A null body becomes an
     * UNKNOWN_ERROR failure. A body that is not a JSON object makes the JSONObject constructor
     * throw, which the catch converts through toErrorResult.
     */
    fun fetchTransitions(filter: ModuleFilter): Result2<Any?> {
        val url = ZDeskAPIHandler.instance.buildUrl(
            116,
            ApiRequest(
                entityId = filter.modifiedAt,
                module = "TICKETS",
                subModule = "transitions",
                subEntityId = filter.viewId.toLong()
            )
        )

        return try {
            val response = ApiHttpClient.instance.getWithFeatureFlags(
                url = url,
                orgId = filter.recordId.toString(),
                featureFlags = "apiName,lookUp,formulaField,showIsNested,showColorCodeProps"
            )
            if (response != null) Result2.Success(JSONObject(response))
            else Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.UNKNOWN_ERROR))
        } catch (e: Exception) {
            toErrorResult(e)
        }
    }

    /**
     * Posts the caller's JSON to endpoint 117. Like triggerTransitions, it discards the response
     * and reports Success(true) unless an exception is thrown.
     */
    fun createTransition(filter: ModuleFilter, requestBody: JSONObject): Result2<Any?> {
        val url = ZDeskAPIHandler.instance.buildUrl(
            117,
            ApiRequest(
                entityId = filter.modifiedAt,
                module = "TICKETS",
                subModule = "transitions",
                subEntityId = filter.viewId.toLong()
            )
        )
        val headers = hashMapOf(
            Pair("orgId", filter.recordId.toString()),
            Pair("featureFlags", "apiName,lookUp,formulaField,showIsNested,showColorCodeProps")
        )

        return try {
            ApiHttpClient.instance.postWithHeaders(url, requestBody.toString(), headers)
            Result2.Success(true)
        } catch (e: Exception) {
            toErrorResult(e)
        }
    }

    /**
     * Posts to endpoint 118 and returns only the draft fields extracted by getDraftInfo. An absent
     * draftBy or draftAt in the response yields empty strings rather than a failure.
     */
    fun postTransition(filter: ModuleFilter, requestBody: JSONObject): Result2<Any?> {
        val url = ZDeskAPIHandler.instance.buildUrl(
            118,
            ApiRequest(
                entityId = filter.modifiedAt,
                module = "TICKETS",
                subModule = "transitions",
                subEntityId = filter.viewId.toLong()
            )
        )
        val headers = hashMapOf(
            Pair("orgId", filter.recordId.toString()),
            Pair("featureFlags", "apiName,lookUp,formulaField,showIsNested,showColorCodeProps")
        )

        return try {
            val response = ApiHttpClient.instance.postWithHeaders(
                url = url,
                json = requestBody.toString(),
                headers = headers
            )
            if (response != null) {
                val jsonResponse = JSONObject(response)
                Result2.Success(blueprintParser.getDraftInfo(jsonResponse))
            } else {
                Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.UNKNOWN_ERROR))
            }
        } catch (e: Exception) {
            toErrorResult(e)
        }
    }

    /**
     * Sends the body to endpoint 120 through postWithHeaders. It returns the response's
     * invalidFieldUpdates array, which is empty when that key is missing, or an UNKNOWN_ERROR
     * failure for a null body.
     */
    fun putTransition(filter: ModuleFilter, requestBody: JSONObject): Result2<Any?> {
        val url = ZDeskAPIHandler.instance.buildUrl(
            120,
            ApiRequest(
                entityId = filter.modifiedAt,
                module = "TICKETS",
                subModule = "transitions",
                subEntityId = filter.viewId.toLong()
            )
        )
        val headers = hashMapOf(
            Pair("orgId", filter.recordId.toString()),
            Pair("featureFlags", "apiName,lookUp,formulaField,showIsNested,showColorCodeProps")
        )

        return try {
            val response = ApiHttpClient.instance.postWithHeaders(url, requestBody.toString(), headers)
            if (response != null) {
                val jsonResponse = JSONObject(response)
                Result2.Success(blueprintParser.getInvalidFieldUpdates(jsonResponse))
            } else {
                Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.UNKNOWN_ERROR))
            }
        } catch (e: Exception) {
            toErrorResult(e)
        }
    }

}
