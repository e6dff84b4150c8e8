package app.ticket.store

import android.content.Context
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.util.ApiClient
import com.zoho.support.util.ApiRequest
import com.zoho.support.util.ZDeskAPIHandler
import com.zoho.support.util.jsonArrayIterator
import contacts2.ContactsByIds
import app.feed.ApiResponseParser
import org.json.JSONArray
import org.json.JSONObject
import app.parsers.TemplateParser
import app.provider.AppProviders
import app.data3.RemoteFetcher
import ai.result.ModuleFilter
import ai.result.Result2
import usecase.UseCaseExecutor

/**
 * Handles remote API calls for Ticket Templates within the app.
 * A single shared instance is handed out through [getOrCreate].
 */
class TicketTemplateRemoteSource private constructor(context: Context, parser: TemplateParser) : RemoteFetcher(context, parser) {

    /**
     * Fetches the summary of a ticket template.
     * Also requests the template's secondary contacts when it has template values.
     *
     * @param moduleFilter Filter containing parameters like record ID, entity ID, etc.
     * @return Result containing the parsed template.
     */
    override suspend fun fetchSummary(moduleFilter: ModuleFilter): Result2<Any?> {
        val url = ZDeskAPIHandler.buildUrlWithParams(
            urlIndex = 263,
            apiRequest = ApiRequest(
                module = "ticketTemplates",
                entityId = moduleFilter.entityId
            ),
            params = hashMapOf("include" to "contacts,products,assignee,team,departments")
        )

        // Transport failures return through handleException; failures while parsing are reported
        // separately below as UNKNOWN_ERROR. A null body becomes an empty array, so the parser
        // always gets an array.
        val response = try {
            ApiResponseParser.toJsonArray(ApiClient.getWithOrgId(url, moduleFilter.recordId.toString())) ?: JSONArray()
        } catch (e: Exception) {
            return toErrorResult(e)
        }

        return try {
            val template = (parser as TemplateParser).parseTemplateValues(response, moduleFilter)

            // Contacts are requested only when the template has values. A missing
            // "secondaryContacts" key counts as empty, so no request is made. Invalid ticketJson
            // throws, and the whole summary fails even though the template was parsed.
            template.details?.let {
                val secondaryContacts = JSONObject(it.ticketJson).optJSONArray("secondaryContacts") ?: JSONArray()
                fetchSecondaryContacts(moduleFilter.recordId, secondaryContacts)
            }

            Result2.Success(template)
        } catch (e: Exception) {
            Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.UNKNOWN_ERROR))
        }
    }

    // Requests the contacts with the given ids; empty when there are none or the request fails.
    private suspend fun fetchSecondaryContacts(recordId: Long, contactsArray: JSONArray): List<Any> {
        if (contactsArray.length() == 0) return emptyList()

        // A null use case throws here, and fetchSummary turns that into UNKNOWN_ERROR.
        val contactsByIdUseCase = AppProviders.UseCaseProvider.createCalendarUseCase()
        val executor = UseCaseExecutor.getInstance()

        // Entries that don't parse as Long are dropped, e.g. ["12", "x", 34] gives [12, 34].
        val ids = contactsArray.jsonArrayIterator().asSequence().mapNotNull { it.toString().toLongOrNull() }.toList()

        // The record id is passed as orgId, matching the org id given to getWithOrgId for the
        // template request.
        val result = executor.execute(
            contactsByIdUseCase!!, ContactsByIds.ContactsByIdsRequest(
                orgId = recordId,
                contactsIds = ids,
                fetchOnlyPrimary = true
            )
        )

        // A failed contacts lookup gives an empty list instead of failing the summary.
        return when (result) {
            is Result2.Success<*> -> (result.data as ContactsByIds.ContactsByIdsResponse).contacts
            else -> emptyList()
        }
    }

    /**
     * Fetches details for a record filtered by [moduleFilter].
     * Uses pagination parameters for listing.
     *
     * @param moduleFilter Filter containing parameters.
     * @return Result containing the parsed list.
     */
    override suspend fun fetchDetails(moduleFilter: ModuleFilter): Result2<Any?> {
        // "from" comes from count and "limit" from type, e.g. count 0 and type 50 give
        // from=0&limit=50.
        val params = hashMapOf(
            "from" to moduleFilter.count.toString(),
            "limit" to moduleFilter.type.toString()
        ).apply {
            // A zero modifiedAt or an empty searchTerm leaves that parameter out of the request.
            if (moduleFilter.modifiedAt != 0L) this["layoutId"] = moduleFilter.modifiedAt.toString()
            if (moduleFilter.searchTerm.isNotEmpty()) this["searchStr"] = moduleFilter.searchTerm
        }

        val url = ZDeskAPIHandler.getUrlWithParams(262, params)

        val response = try {
            ApiResponseParser.toJsonArray(ApiClient.getWithOrgId(url, moduleFilter.recordId.toString())) ?: JSONArray()
        } catch (e: Exception) {
            return toErrorResult(e)
        }

        return try {
            Result2.Success(parser.parseList(response, moduleFilter))
        } catch (e: Exception) {
            Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.UNKNOWN_ERROR))
        }
    }

    companion object {
        @Volatile
        private var instance: TicketTemplateRemoteSource? = null

        /**
         * Only the context and parser from the first call are kept. Later arguments are ignored
         * until clearInstance.
         */
        fun getOrCreate(context: Context, parser: TemplateParser): TicketTemplateRemoteSource {
            return instance ?: synchronized(this) {
                instance ?: TicketTemplateRemoteSource(context, parser).also { instance = it }
            }
        }

        fun clearInstance() {
            instance = null
        }
    }
}
