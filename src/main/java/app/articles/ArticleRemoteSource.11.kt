package app.articles

import app.articles.ApiDependency
import app.network.Repository
import com.zoho.desk.constants.ArticleStatus
import com.zoho.desk.constants.ContentType
import com.zoho.desk.data.network.common.AppError
import com.zoho.desk.data.network.common.AppErrorMapper
import com.zoho.desk.data.network.common.ErrorResponse2
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import network.model.AddOrUpdateArticleCommentBody
import network.model.NetworkArticle
import network.model.NetworkArticleComment
import network.model.UpdateArticleStatusBody
import java.io.IOException

/**
 * Remote article data source.
 */
class ArticleRemoteSource internal constructor(
    private val clientP: HttpClient,
    private val cacheManager: CacheManager,
    private val apiClient: Repository,
    private val cacheHandler: CacheHandler,
    private val requestDispatcher: ApiDependency,
) : KbNetworkRepository {
    private companion object

    override suspend fun updateComment(
        orgId: Long,
        articleId: Long,
        translationId: String,
        commentId: Long,
        isPublic: Boolean,
        content: String,
        contentType: ContentType,
        attachments: List<String>,
    ): Result<NetworkArticleComment> {
        // Called outside the try, so an exception thrown while creating the session reaches the
        // caller instead of becoming a failed Result.
        val session = createSession()
        val orgIdStr = orgId.toString()
        return try {
            // Only PLAIN_TEXT is sent as "plainText"; every other ContentType is sent as "html".
            val body = AddOrUpdateArticleCommentBody(
                attachmentIds = attachments,
                content = content,
                contentType = if (contentType == ContentType.PLAIN_TEXT) "plainText" else "html",
                isResponse = isPublic
            )
            val jsonStr = DateTimeUtils.getJson().encodeToString(body)

            val response = apiClient.restClient()
                .patch(
                    "articles/$articleId/translations/$translationId/comments/$commentId",
                    mapOf("orgId" to orgId),
                    body = jsonStr
                )

            // Response body as a JSON string
            val rawJsonStr = session.processResponse(response, orgIdStr)

            // 2xx decodes the result, anything else decodes the error body
            val code = response.status.value
            val json = DateTimeUtils.getJson()

            // Any status from 200 to 299, 204 included, is decoded as a comment. A body that fails
            // to decode ends in the generic catch as Unknown.
            if (code in 200..299) {
                Result.success(json.decodeFromString<NetworkArticleComment>(rawJsonStr))
            } else {
                // If the error body does not match ErrorResponse2, the decode throws and the
                // result becomes Unknown rather than a mapped error.
                val error = json.decodeFromString<ErrorResponse2>(rawJsonStr)
                Result.failure(AppErrorMapper.toAppError(code, error))
            }
        } catch (e: IOException) {
            // This catch must stay before the Exception catch. Otherwise transport failures would
            // be reported as Unknown instead of NetworkUnavailable.
            Result.failure(AppError.NetworkUnavailable)
        } catch (e: Exception) {
            Result.failure(AppError.Unknown)
        }
    }

    /** Updates the status of a translation. */
    override suspend fun updateTranslationStatus(
        orgId: Long,
        articleId: Long,
        translationId: String,
        status: ArticleStatus,
    ): Result<NetworkArticle> {
        val session = createSession()
        val orgIdStr = orgId.toString()
        return try {
            // The PATCH body carries only the translation status, so other fields of the
            // translation are not sent.
            val body = UpdateArticleStatusBody(translationStatus = status.getApiValue())
            val jsonStr = DateTimeUtils.getJson().encodeToString(body)

            val response = apiClient.restClient()
                .patch(
                    "articles/$articleId/translations/$translationId",
                    mapOf("orgId" to orgId),
                    body = jsonStr
                )

            // Response body as a JSON string
            val rawJsonStr = session.processResponse(response, orgIdStr)

            // 2xx decodes the result, anything else decodes the error body
            val code = response.status.value
            val json = DateTimeUtils.getJson()

            // The same rule applies as for comments: any 2xx status is decoded as a
            // NetworkArticle.
            if (code in 200..299) {
                Result.success(json.decodeFromString<NetworkArticle>(rawJsonStr))
            } else {
                val error = json.decodeFromString<ErrorResponse2>(rawJsonStr)
                Result.failure(AppErrorMapper.toAppError(code, error))
            }
        } catch (e: IOException) {
            Result.failure(AppError.NetworkUnavailable)
        } catch (e: Exception) {
            Result.failure(AppError.Unknown)
        }
    }

}
