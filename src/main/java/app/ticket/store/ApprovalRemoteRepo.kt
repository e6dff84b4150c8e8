/*
 * Talks to the remote tickets API for approvals: it lists a ticket's approvals page by page,
 * creates new ones from a Bundle and sends a status change for one approval. Each call builds a
 * URL from the ticket id in extraFilter.modifiedAt and sends extraFilter.recordId as the org id.
 * It turns the response into a JSON array and hands it to ApprovalParser. Exceptions during the
 * request become the base RemoteFetcher's error result, and exceptions during parsing become an
 * UNKNOWN_ERROR failure. The instance is shared through the companion and bound to the first
 * context and parser.
 */
package app.ticket.store

import ai.result.EntityBase
import ai.result.ModuleFilter
import ai.result.Result2
import android.content.Context
import android.os.Bundle
import app.data3.RemoteFetcher
import app.feed.ApiResponseParser
import app.parsers.ApprovalParser
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.util.ApiHttpClient
import com.zoho.support.util.ApiRequest
import com.zoho.support.util.ZDeskAPIHandler
import app.approval.Approval
import org.json.JSONObject

class ApprovalRemoteRepo private constructor(
    context: Context,
    parser: ApprovalParser
) : RemoteFetcher(context, parser) {

    companion object RemoteRepoFactory {
        @Volatile
        private var instance: ApprovalRemoteRepo? = null

        fun getInstance(context: Context, parser: ApprovalParser): ApprovalRemoteRepo {
            return instance ?: synchronized(this) {
                val tmp = ApprovalRemoteRepo(context, parser)
                instance = tmp
                tmp
            }
        }
        fun reset() {
            instance = null
        }
    }

    /**
     * Paging comes straight from the filter: count is sent as from and type as limit, so a count
     * of 3 and a type of 20 request from=3 and limit=20.
     */
    override suspend fun fetchDetails(extraFilter: ModuleFilter): Result2<Any?> {
        val params = hashMapOf(
            "from" to extraFilter.count.toString(),
            "limit" to extraFilter.type.toString(),
        )
        // The same dbVersion flag that makes ApprovalLocalRepo read only Pending rows asks the
        // server for Pending approvals only.
        if (extraFilter.hasFlag(ApprovalRepo.dbVersion))
            params["status"] = "Pending"

        val url = ZDeskAPIHandler.instance.buildUrlWithParams(
            259,
            ApiRequest(module = "tickets", entityId = extraFilter.modifiedAt),
            params
        )

        val array = try {
            val response = ApiHttpClient.instance.getWithOrgId(
                url, extraFilter.recordId.toString()
            )
            ApiResponseParser.toJsonArray(response)
        } catch (e: Exception) {
            return toErrorResult(e)
        }
        // A null array fails on !! and, like any other parse error, is reported as UNKNOWN_ERROR.
        return try {
            Result2.Success(parser.parseList(array!!, extraFilter))
        } catch (e: Exception) {
            Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.UNKNOWN_ERROR))
        }
    }
    /**
     * A related fetch here posts the approval's current status through postStatus.
     */
    override suspend fun fetchRelated(entity: EntityBase, extraFilter: ModuleFilter): Result2<Any?> {
        return postStatus(entity as Approval, extraFilter)
    }

    fun createApproval(extraFilter: ModuleFilter, data: Bundle): Result2<Any?> {
        val url = ZDeskAPIHandler.instance.buildUrl(
            260,
            ApiRequest(module = "tickets", entityId = extraFilter.modifiedAt)
        )
        val body = JSONObject()
        // approverIds and subject are copied from the Bundle as they are, and description is added
        // only when the Bundle holds one.
        body.put("approverIds", data.getStringArrayList("approverIds"))
        body.put("subject", data.getString("subject"))
        data.getString("description")?.let {
            body.put("description", data.getString("description"))
        }

        val array = try {
            val response = ApiHttpClient.instance.postJson(
                url, body.toString(), extraFilter.recordId.toString()
            )
            ApiResponseParser.toJsonArray(response)
        } catch (e: Exception) {
            return toErrorResult(e)
        }
        // The created approvals are read from the approvals array inside the first element of the
        // response.
        return try {
            Result2.Success(
                parser.parseList(
                    array.getJSONObject(0).getJSONArray("approvals"), extraFilter
                )
            )
        } catch (e: Exception) {
            Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.UNKNOWN_ERROR))
        }
    }
    suspend fun postStatus(approval: Approval, extraFilter: ModuleFilter): Result2<Any?> {
        val url = ZDeskAPIHandler.instance.buildUrl(
            261,
            ApiRequest(
                module = "tickets",
                entityId = approval.ticketId,
                subModule = "approvals",
                subEntityId = approval.approvalId
            )
        )
        val body = JSONObject().apply { put("status", approval.status) }
        val array = try {
            val response = ApiHttpClient.instance.patchJson(
                url, extraFilter.recordId.toString(),
                body.toString()
            )
            ApiResponseParser.toJsonArray(response)
        } catch (e: Exception) {
            return toErrorResult(e)
        }
        // Only the first parsed approval is returned; if the list is empty the index throws, and
        // that is caught and reported as UNKNOWN_ERROR.
        return try {
            Result2.Success(
                parser.parseList(array!!, extraFilter)[0]
            )
        } catch (e: Exception) {
            Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.UNKNOWN_ERROR))
        }
    }
}
