package app.articles

import app.network.Repository
import com.zoho.desk.constants.ArticleAction
import com.zoho.desk.constants.ArticleVersion
import com.zoho.desk.data.network.common.AppError
import com.zoho.desk.data.network.common.AppErrorMapper
import com.zoho.desk.data.network.common.ErrorResponse
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import network.model.NetworkAddFeedbackBody
import network.model.NetworkArticle
import network.model.NetworkArticleFeedback
import network.model.NetworkResetMetricsBody
import java.io.IOException

/**
 * Each call returns a Result; a non-2xx status or a thrown exception becomes an AppError failure.
 */
class ArticleRemoteSource(
    private val settings: KbSettings,
    private val cache: KbCache,
    private val repository: Repository,
    private val preferences: KbPreferences,
    private val client: v20.a
) : KbNetworkRepository {

    override suspend fun fetchTranslation(
        orgId: Long,
        articleId: Long,
        translationId: String,
        version: ArticleVersion,
        include: List<String>
    ): Result<NetworkArticle> {
        // The session is created outside the try, so a failure here is thrown to the caller rather
        // than returned as a Result.
        val session = createSession()
        val orgIdText = orgId.toString()
        return try {
            // The include list is sent comma-joined, e.g. ["a", "b"] becomes "a,b"; an empty list
            // sends an empty value.
            val query = mutableMapOf(
                "version" to version.apiValue,
                "include" to include.joinToString(",") { it }
            )

            val response = getApiClient(this)
                .client()
                .get(
                    "articles/$articleId/translations/$translationId",
                    mapOf("orgId" to orgId),
                    query
                )

            // The body is read before the status check because both the success and the error
            // branches parse it.
            val body = session.readBody(response, orgIdText)

            val status = response.f().e0()
            // Only 200 to 299 inclusive count as success; every other status is decoded as an
            // ErrorResponse.
            if (status in 200..299) {
                Result.success(
                    json.decodeFromString<NetworkArticle>(body)
                )
            } else {
                // An error body that is not a valid ErrorResponse throws here and ends as
                // AppError.Unknown.
                val error = json.decodeFromString<ErrorResponse>(body)
                Result.failure(AppErrorMapper.map(response.f().e0(), error))
            }

        } catch (io: IOException) {
            // IOException is caught ahead of the general Exception clause so that I/O failures map
            // to NetworkUnavailable and not Unknown.
            Result.failure(AppError.NetworkUnavailable)
        } catch (e: Exception) {
            // This also covers JSON decoding failures on either branch.
            Result.failure(AppError.Unknown)
        }
    }

    override suspend fun addFeedback(
        orgId: Long,
        articleId: Long,
        translationId: String,
        comment: String
    ): Result<NetworkArticleFeedback> {
        val session = createSession()
        val orgIdText = orgId.toString()
        return try {
            val requestBody = json
                .encodeToString(
                    NetworkAddFeedbackBody(comment)
                )

            val response = getApiClient(this)
                .client()
                .post(
                    "articles/$articleId/translations/$translationId/feedbacks",
                    mapOf("orgId" to orgId),
                    body = requestBody
                )

            val body = session.readBody(response, orgIdText)

            val status = response.f().e0()
            if (status in 200..299) {
                Result.success(
                    json.decodeFromString<NetworkArticleFeedback>(body)
                )
            } else {
                val error = json.decodeFromString<ErrorResponse>(body)
                Result.failure(AppErrorMapper.map(response.f().e0(), error))
            }

        } catch (io: IOException) {
            Result.failure(AppError.NetworkUnavailable)
        } catch (e: Exception) {
            Result.failure(AppError.Unknown)
        }
    }

    override suspend fun resetInsights(
        orgId: Long,
        articleId: Long,
        translationId: String,
        actions: List<ArticleAction>
    ): Result<Boolean> {
        val session = createSession()
        val orgIdText = orgId.toString()
        return try {
            // The enum constant names are sent as they are, so renaming an ArticleAction constant
            // changes the request body.
            val actionNames = actions.map { it.name }
            val requestBody = json.encodeToString(
                NetworkResetMetricsBody(
                    actions = actionNames
                )
            )

            val response = getApiClient(this)
                .client()
                .post(
                    "articles/$articleId/translations/$translationId/insights/reset",
                    mapOf("orgId" to orgId),
                    body = requestBody
                )

            // The body is always read; it is only parsed when the call failed.
            val body = session.readBody(response, orgIdText)

            val status = response.f().e0()
            if (status in 200..299) {
                // On success the body's content is not used.
                Result.success(true)
            } else {
                val error = json.decodeFromString<ErrorResponse>(body)
                Result.failure(AppErrorMapper.map(response.f().e0(), error))
            }

        } catch (io: IOException) {
            Result.failure(AppError.NetworkUnavailable)
        } catch (e: Exception) {
            Result.failure(AppError.Unknown)
        }
    }

    private companion object
}
