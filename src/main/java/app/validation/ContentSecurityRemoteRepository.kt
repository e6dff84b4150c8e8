/*
 * Sends content-security requests over the network and turns each reply into a Result2. Every
 * public method builds a URL from a numeric endpoint id through ZDeskAPIHandler, calls ApiClient
 * with an org id, converts the body with ApiResponseParser and hands the JSON to parser7. A reply
 * that does not convert to a JSON object becomes a Failure with UNSUCCESSFUL_SERVER_RESPONSE, and
 * a thrown exception goes to toErrorResult. The one exception is applyAction, where an error body
 * that carries a results array is still parsed as a success. The class is a lazily created
 * singleton, so the context and parser from the first getInstance call stay in use until
 * clearInstance.
 */
package app.validation

import ai.result.ModuleFilter
import ai.result.Result2
import android.content.Context
import app.data3.RemoteFetcher
import app.feed.ApiResponseParser
import com.zoho.support.contentsecurity.domain.models.ContentSecurityAction
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.util.ApiClient
import com.zoho.support.util.ApiRequest
import com.zoho.support.util.TicketUtils
import com.zoho.support.util.ZDeskAPIException
import com.zoho.support.util.ZDeskAPIHandler
import contentsecurity.json.ContentSecurityJsonParser
import java.util.Locale

class ContentSecurityRemoteRepository private constructor(
    context: Context,
    private val parser7: ContentSecurityJsonParser
) : RemoteFetcher(context, parser7) {

    suspend fun applyAction(
        filter: ModuleFilter,
        action: ContentSecurityAction,
        recordIds: List<String>
    ): Result2<*> {
        // Each action maps to its own endpoint id; because the when is used as an expression it
        // must be exhaustive, so a new ContentSecurityAction value will not compile until a branch
        // is added here.
        val endpoint = when (action) {
            ContentSecurityAction.MASK -> 279
            ContentSecurityAction.REDACT -> 280
        }
        val url = ZDeskAPIHandler.instance.getUrl(endpoint)
        val module = filter.module.name.lowercase(Locale.ENGLISH)
        // filter.modifiedAt goes into the body as a string next to the module and the record ids;
        // parser7 decides the payload layout.
        val body = parser7.toRequestJson(module, filter.modifiedAt.toString(), recordIds)
        return try {
            val response = ApiClient.instance.postWithHeaders(
                url,
                body,
                buildOrgParams(filter.recordId.toString())
            )
            val json = ApiResponseParser.toJsonObject(response)
                ?: return Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.UNSUCCESSFUL_SERVER_RESPONSE))
            Result2.Success(parser7.parseActionResponse(json, action))
        } catch (e: Exception) {
            // An error body may still carry per-record results
            val zdResponse = (e as? ZDeskAPIException)?.errorObj
            // Only a ZDeskAPIException whose error object has a results array is salvaged; any
            // other exception, or an error object without results, falls through to toErrorResult.
            if (zdResponse != null && zdResponse.optJSONArray("results") != null) {
                return Result2.Success(parser7.parseActionResponse(zdResponse, action))
            }
            toErrorResult(e)
        }
    }

    suspend fun fetchPrivacyText(orgId: String, module: String): Result2<*> {
        val url = ZDeskAPIHandler.instance.buildUrl(
            282,
            ApiRequest(module = "privacy", subModule = module)
        )
        return try {
            val response = ApiClient.instance.getWithOrgId(url, orgId)
            val json = ApiResponseParser.toJsonObject(response)
                ?: return Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.UNSUCCESSFUL_SERVER_RESPONSE))
            Result2.Success(parser7.parseEnabledDepartmentIds(json))
        } catch (e: Exception) {
            toErrorResult(e)
        }
    }

    suspend fun fetchContent(
        orgId: String,
        recordId: String,
        module: Module,
        field: String
    ): Result2<*> {
        // Comments use a different endpoint id from every other module, and they also get
        // include=mentions in the query below.
        val id = if (module == Module.COMMENTS) 284
        else 283
        val moduleName = module.name.lowercase(Locale.ENGLISH)
        val url = ZDeskAPIHandler.instance.buildUrl(
            id,
            ApiRequest(
                module = moduleName,
                entityId = recordId.toLong(),
                subEntityId = field.toLong()
            )
        )
        return try {
            val params = if (module == Module.COMMENTS) hashMapOf("include" to "mentions") else null
            val response = ApiClient.instance.getWithQuery(url, orgId, params)
            val json = ApiResponseParser.toJsonObject(response)
                ?: return Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.UNSUCCESSFUL_SERVER_RESPONSE))
            val fullContentUrl = json.optString("fullContentURL")
            var additionalContent: String? = null
            // The full text is downloaded only when the reply marks the content as truncated and
            // gives a usable URL. optString returns the literal text "null" for a JSON null, which
            // is why that string is checked too.
            if (json.optBoolean("isContentTruncated") &&
                fullContentUrl.isNotEmpty() &&
                fullContentUrl != "null"
            ) {
                additionalContent = TicketUtils.downloadRemoteText(orgId, fullContentUrl)
            }
            // additionalContent stays null when nothing was downloaded.
            Result2.Success(parser7.parseContent(json, additionalContent))
        } catch (e: Exception) {
            toErrorResult(e)
        }
    }

    suspend fun fetchDetails(filter: ModuleFilter, recordId: String): Result2<*> {
        // A record id that fails the Validators pattern returns a failure before any network call.
        if (!isValidId(recordId)) {
            return Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.UNSUCCESSFUL_SERVER_RESPONSE))
        }
        val type = filter.module.name.lowercase(Locale.ENGLISH)
        val url = ZDeskAPIHandler.instance.buildUrl(
            281,
            ApiRequest(module = type, subModule = recordId)
        )

        return try {
            // fetchSummary sends a GET to the same endpoint id, while this method sends a DELETE
            // with org headers and parses the reply as an unmasked record.
            val response = ApiClient.instance.deleteWithHeaders(
                url,
                buildOrgParams(filter.recordId.toString())
            )
            val json = ApiResponseParser.toJsonObject(response)
                ?: return Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.UNSUCCESSFUL_SERVER_RESPONSE))
            Result2.Success(parser7.parseUnmaskedRecord(json))
        } catch (e: Exception) {
            toErrorResult(e)
        }
    }

    suspend fun fetchSummary(filter: ModuleFilter, recordId: String): Result2<*> {
        if (!isValidId(recordId)) {
            return Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.UNSUCCESSFUL_SERVER_RESPONSE))
        }
        val type = filter.module.name.lowercase(Locale.ENGLISH)
        val url = ZDeskAPIHandler.instance.buildUrl(
            281,
            ApiRequest(module = type, subModule = recordId)
        )

        return try {
            val response = ApiClient.instance.getWithOrgId(url, filter.recordId.toString())
            val json = ApiResponseParser.toJsonObject(response)
                ?: return Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.UNSUCCESSFUL_SERVER_RESPONSE))
            Result2.Success(parser7.parseMaskView(json))
        } catch (e: Exception) {
            toErrorResult(e)
        }
    }

    /**
     * Regex.matches requires the pattern to match the whole id, not just part of it.
     */
    private fun isValidId(id: String): Boolean = Validators.getPattern().matches(id)

    companion object {
        // @Volatile lets the unlocked first read in getInstance see an instance published by
        // another thread.
        @Volatile
        private var instance: ContentSecurityRemoteRepository? = null

        // Later getInstance calls then build a fresh repository with the context and parser they
        // are given, while callers that still hold the old instance keep using it.
        fun clearInstance() {
            instance = null
        }

        fun getInstance(
            context: Context,
            parser: ContentSecurityJsonParser
        ): ContentSecurityRemoteRepository =
            instance ?: synchronized(this) {
                instance ?: ContentSecurityRemoteRepository(context, parser).also { instance = it }
            }
    }
}
