/*
 * Builds a ticket count query from org, department, entity and module, calls the remote API, and
 * turns the reply into a TicketCountEntity through TicketStatusParser, wrapped in Result. One
 * shared instance lives in the companion, created lazily under a lock.
 */
package app.ticket4

import app.feed.ApiResponseParser
import ai.result.Result
import app.ticket3.TicketCountEntity
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.util.ApiClient
import com.zoho.support.util.ZDeskAPIHandler

class TicketCountRepository(private val parser: TicketStatusParser) : RemoteDataSource {

    /**
     * Fetches ticket counts from the remote data source.
     * Department ID is passed only when it is non-zero.
     */
    override suspend fun fetchCounts(
        orgId: Long,
        departmentId: Long,
        entityId: Long,
        module: String
    ): Result<TicketCountEntity?> {
        return try {
            val url = ZDeskAPIHandler.getUrl(17)

            val orgIdNew = orgId.toString()

            val params = hashMapOf<String, String>()

            // Only a matching module adds an entity filter; any module other than ACCOUNTS, AGENTS
            // or CONTACTS sends none, and entityId then only reaches the parser.
            params["field"] = "channel,statusType,overDue"
            when (module) {
                "ACCOUNTS" -> {
                    params["accountId"] = entityId.toString()
                }

                "AGENTS" -> {
                    params["assigneeId"] = entityId.toString()
                }

                "CONTACTS" -> {
                    params["contactId"] = entityId.toString()
                }
            }

            // Example: departmentId 0 sends no departmentId key, while 42 sends departmentId=42.
            if (departmentId != 0L) {
                params["departmentId"] = departmentId.toString()
            }


            val response = ApiClient.getWithQuery(url, orgIdNew, params)
            val responseArray = ApiResponseParser.toJsonArray(response)
            // A null array makes !! throw into the catch; a null from the parser still returns
            // Success(null).
            val entity = parser.parseStatusCounts(responseArray!!, orgId, departmentId,entityId,module)
            Result.Success(entity)

        } catch (e: Exception) {
            // Every exception, from the request, parsing or !!, becomes the same failure.
            Result.Failure(ErrorResponse(ErrorResponse.ErrorCode.UNSUCCESSFUL_SERVER_RESPONSE))
        }
    }

    companion object {
        @Volatile
        private var INSTANCE: TicketCountRepository? = null

        fun clearInstance() {
            INSTANCE = null
        }

        @JvmStatic
        fun getInstance(parser: TicketStatusParser): TicketCountRepository {
            // Double-checked locking on the companion; once an instance exists, the parser passed
            // to later calls is ignored until clearInstance sets INSTANCE back to null.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: TicketCountRepository(parser).also { INSTANCE = it }
            }
        }
    }
}
