package app.articles

import com.zoho.desk.data.network.common.AppError
import com.zoho.desk.data.network.common.AppErrorMapper
import com.zoho.desk.data.network.common.ErrorResponse2
import network.model.NetworkArticleFeedback
import network.model.NetworkDissociateAttachmentsBody
import network.model.NetworkMoveToTrashBody
import network.model.UpdateManyResponse
import java.io.IOException

class ArticleRemoteSource(
    private val guard: ArticleMapper
) : KbNetworkRepository {

    private companion object

    override suspend fun addFeedbackAsTicket(orgId: Long, feedbackId: Long): Result<NetworkArticleFeedback> {
        // This runs outside the try, so a failure here goes to the caller instead of becoming a
        // failed Result.
        val store = createSession()
        return try {
            val raw = getApiClient(this).c().b(
                url = "articleFeedbacks/$feedbackId/addAsTicket",
                params = mapOf("orgId" to orgId)
            )
            val responseStr = store.processResponse(raw, orgId.toString())
            val code = raw.f().e0()
            val json = JsonFactory.e()
            json.a()
            // Any 2xx status counts as success. Every other status, including 3xx, takes the error
            // branch.
            if (code in 200..299) {
                Result.success(json.b(NetworkArticleFeedback.serializer(), responseStr))
            } else {
                // If the error body does not parse as ErrorResponse2, the thrown exception reaches
                // the Exception catch and becomes AppError.Unknown.
                val error = json.b(ErrorResponse2.serializer(), responseStr)
                Result.failure(AppErrorMapper.toAppError(code, error))
            }
        } catch (e: IOException) {
            // This catch must stay ahead of the general Exception catch, or network failures would
            // be reported as AppError.Unknown.
            Result.failure(AppError.NetworkUnavailable)
        } catch (e: Exception) {
            Result.failure(AppError.Unknown)
        }
    }

    override suspend fun approveComments(orgId: Long, commentIds: List<Long>): Result<List<NetworkArticleFeedback>> {
        val store = createSession()
        return try {
            val json = JsonFactory.e()
            json.a()
            // Ids are sent as decimal strings, so 42 becomes "42". An empty list still sends a
            // request.
            val body = NetworkMoveToTrashBody(
                ids = commentIds.map { it.toString() }
            )
            // The body is encoded before the client is obtained
            val bodyStr = json.c(
                NetworkMoveToTrashBody.serializer(), body
            )
            val raw = getApiClient(this).c().b(
                url = "kbComments/approve",
                params = mapOf("orgId" to orgId),
                body = bodyStr
            )
            val responseStr = store.processResponse(raw, orgId.toString())
            val code = raw.f().e0()
            json.a()
            if (code in 200..299) {
                val response = json.b(UpdateManyResponse.serializer(), responseStr)
                // Only the results list reaches the caller; the rest of the response is dropped.
                Result.success(response.results)
            } else {
                val error = json.b(ErrorResponse2.serializer(), responseStr)
                Result.failure(AppErrorMapper.toAppError(code, error))
            }
        } catch (e: IOException) {
            Result.failure(AppError.NetworkUnavailable)
        } catch (e: Exception) {
            Result.failure(AppError.Unknown)
        }
    }

    override suspend fun dissociateAttachments(
        orgId: Long,
        articleId: Long,
        translationId: String,
        attachments: List<String>
    ): Result<Boolean> {
        val store = createSession()
        return try {
            val json = JsonFactory.e()
            json.a()
            val body = json.c(NetworkDissociateAttachmentsBody.serializer(), NetworkDissociateAttachmentsBody(attachments))
            val raw = getApiClient(this).c().b(
                url = "articles/$articleId/translations/$translationId/dissociateAttachments",
                params = mapOf("orgId" to orgId),
                body = body
            )
            val responseStr = store.processResponse(raw, orgId.toString())
            val code = raw.f().e0()
            // Success returns true without parsing the response body, so only the status code
            // decides.
            if (code in 200..299) {
                Result.success(true)
            } else {
                json.a()
                val error = json.b(ErrorResponse2.serializer(), responseStr)
                Result.failure(AppErrorMapper.toAppError(code, error))
            }
        } catch (e: IOException) {
            Result.failure(AppError.NetworkUnavailable)
        } catch (e: Exception) {
            Result.failure(AppError.Unknown)
        }
    }
}
