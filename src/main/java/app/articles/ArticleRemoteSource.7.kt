package app.articles

import com.zoho.desk.constants.ContentType
import com.zoho.desk.data.network.common.AppError
import com.zoho.desk.data.network.common.AppErrorMapper
import com.zoho.desk.data.network.common.ErrorResponse2
import app.http.HttpDispatcher
import app.network.Repository
import app.network.RestClient
import app.response2.ChatResponseProcessor
import io.ktor.client.statement.HttpResponse
import network.model.AddOrUpdateArticleCommentBody
import network.model.NetworkArticle
import network.model.NetworkArticleComment
import network2.NetworkResponse2
import java.io.IOException

/**
 * Exceptions from a request come back as Result.failure instead of being thrown.
 */
class ArticleRemoteSource internal constructor(
    private val articleCache: AuthProvider,
    private val translationCache: ApiDependency,
    private val repository: Repository,
    private val guard: ArticleMapper,
    private val dispatcher: HttpDispatcher
) : ArticleDataSource {

    /**
     * Created on first use, then shared by every call.
     */
    private val apiClient: ChatResponseProcessor by lazy { ChatResponseProcessor(repository) }

    private companion object

    override suspend fun getSuggestedArticles(
        orgId: Long,
        departmentId: Long?,
        ticketId: Long,
        from: Int,
        limit: Int
    ): Result<NetworkArticle> {
        val client = apiClient
        val sub = orgId.toString()
        return try {
            val query = mutableMapOf<String, Any>("from" to from, "limit" to limit)
            // A null departmentId leaves the parameter out of the query.
            departmentId?.let { query["departmentId"] = it.toString() }
            val r: RestClient = this@ArticleRemoteSource.apiClient.httpClientProvider
            val p = "tickets/$ticketId/articleSuggestion"
            val headers = mapOf<String, Any>("orgId" to orgId)
            val resp: HttpResponse = r.get(p, headers, query)
            // The body is read once, before the status check, so both branches decode the same
            // text.
            val body = client.processResponse(resp, sub)
            val code = resp.status.value
            if (code in 200..299) {
                // The success body is wrapped in a NetworkResponse2 envelope and only its data is
                // returned; the comment response below is decoded without one.
                Result.success(
                    networkJson.decodeFromString(NetworkResponse2.serializer(NetworkArticle.serializer()), body)
                        .data
                )
            } else {
                // Non-2xx bodies are expected to be ErrorResponse2 JSON; if that decode fails, the
                // exception falls through to AppError.Unknown.
                val err: ErrorResponse2 =
                    networkJson.decodeFromString(ErrorResponse2.serializer(), body)
                Result.failure(AppErrorMapper.toAppError(resp.status.value, err))
            }
        } catch (e: IOException) {
            // This catch must stay above the Exception one; IOException is a subtype, so swapping
            // them would turn every I/O failure into AppError.Unknown.
            Result.failure(AppError.NetworkUnavailable)
        } catch (e: Exception) {
            Result.failure(AppError.Unknown)
        }
    }

    override suspend fun addComment(
        orgId: Long,
        articleId: Long,
        translationId: String,
        isDraft: Boolean,
        content: String,
        contentType: ContentType,
        attachmentIds: List<String>?
    ): Result<NetworkArticleComment> {
        val client = apiClient
        val sub = orgId.toString()
        return try {
            // Only PLAIN_TEXT is sent as "plainText"; every other ContentType is sent as "html".
            val req = AddOrUpdateArticleCommentBody(
                attachmentIds, content, if (contentType == ContentType.PLAIN_TEXT) "plainText" else "html",
                isDraft
            )
            val bodyJson = networkJson.encodeToString(
                AddOrUpdateArticleCommentBody.serializer(),
                req
            )
            val r: RestClient = this@ArticleRemoteSource.apiClient.httpClientProvider
            val id = "articles/$articleId/translations/$translationId/comments"
            val headers = mapOf<String, Any>("orgId" to orgId)
            val resp: HttpResponse = r.post(id, headers, body = bodyJson)
            val body = client.processResponse(resp, sub)
            val code = resp.status.value
            if (code in 200..299) {
                Result.success(networkJson.decodeFromString(NetworkArticleComment.serializer(), body))
            } else {
                val err: ErrorResponse2 =
                    networkJson.decodeFromString(ErrorResponse2.serializer(), body)
                Result.failure(AppErrorMapper.toAppError(resp.status.value, err))
            }
        } catch (e: IOException) {
            Result.failure(AppError.NetworkUnavailable)
        } catch (e: Exception) {
            Result.failure(AppError.Unknown)
        }
    }
}
