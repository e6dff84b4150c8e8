package app.articles

import com.zoho.desk.constants.ArticleStatus
import com.zoho.desk.data.network.common.AppError
import com.zoho.desk.data.network.common.AppErrorMapper
import com.zoho.desk.data.network.common.ErrorResponse2
import network.model.NetworkArticleFeedback
import network.model.NetworkArticleStatistics
import network.model.NetworkFeedbackStatusBody
import network.model.UnpublishArticlesBody
import network.model.UpdateManyResponse
import app.network.Repository
import http.HttpClient
import java.io.IOException

/**
 * Each call follows one shape: create a session, send the request, read the body through the
 * session, then decode it as the success type for a 2xx status or as ErrorResponse2 otherwise.
 * Exceptions inside the try block come back as a failed Result; createSession runs before it and
 * is not covered.
 */
internal class ArticleRemoteSource(
    private val apiClient: Repository,
    private val dispatcher: HttpClient,
    private val guard: ArticleMapper,
    private val translationCache: AuthProvider,
    private val articleCache: ApiDependency,
    private val enabled: Boolean,
) : KbNetworkRepository {

    /**
     * Posts a feedback comment attached to an article via
     * `articleFeedbacks/{articleId}`.
     *
     * @param orgId The organization ID.
     * @param articleId The ID of the article to leave feedback on.
     * @param comments The feedback text written by the user.
     * @return [Result] wrapping the created [NetworkArticleFeedback], or a mapped [AppError].
     */
    override suspend fun postFeedback(
        orgId: Long,
        articleId: Long,
        comments: String,
    ): Result<NetworkArticleFeedback> {

        val session = createSession()
        // orgId is shadowed as a String because processResponse receives that form; the query
        // parameter converts it back to Long, so both carry the same value.
        val orgId = orgId.toString()

        return try {
            val body =
                DateTimeUtils.getJson().encodeToString(
                    NetworkFeedbackStatusBody.serializer(),
                    NetworkFeedbackStatusBody(comments),
                )
            val response =
                getApiClient(this).getHttpClientProvider().post(
                    path = "articleFeedbacks/$articleId",
                    params = mapOf("orgId" to orgId.toLong()),
                    body = body,
                )
            // The body is read before the status check so the same text feeds either the success
            // decoder or the error decoder.
            val rawBody = session.processResponse(response, orgId)
            // Only 200..299 counts as success; a 3xx or any other code goes to the error branch.
            if (response.getRawResponse().getStatusCode() in 200..299) {
                Result.success(
                    DateTimeUtils.getJson().decodeFromString(
                        NetworkArticleFeedback.serializer(),
                        rawBody
                    ),
                )
            } else {
                // If the error body is not valid ErrorResponse2 JSON, decoding throws and the
                // general catch turns it into AppError.Unknown instead of a status-based error.
                val mapped =
                    AppErrorMapper.toAppError(
                        response.getRawResponse().getStatusCode(),
                        DateTimeUtils.getJson()
                            .decodeFromString(ErrorResponse2.serializer(), rawBody),
                    )
                Result.failure(mapped)
            }
        } catch (_: IOException) {
            // This handler must stay ahead of the Exception one: catch clauses match in order, so
            // swapping them would report connection failures as AppError.Unknown.
            Result.failure(AppError.NetworkUnavailable)
        } catch (_: Exception) {
            Result.failure(AppError.Unknown)
        }
    }

    /**
     * Fetches article insights for one translation via
     * `articles/{articleId}/translations/{translationId}/insights`.
     *
     * @param orgId The organization ID.
     * @param articleId The ID of the article.
     * @param translationId The translation ID whose insights are requested.
     * @return [Result] wrapping the [NetworkArticleStatistics], or a mapped [AppError].
     */
    override suspend fun fetchTranslationInsights(
        orgId: Long,
        articleId: Long,
        translationId: String,
    ): Result<NetworkArticleStatistics> {
        val session = createSession()
        val orgId = orgId.toString()

        return try {
            val response =
                getApiClient(this).getHttpClientProvider().get(
                    path = "articles/$articleId/translations/$translationId/insights",
                    params = mapOf("orgId" to orgId.toLong()),
                )
            val body = session.processResponse(response, orgId)
            if (response.getRawResponse().getStatusCode() in 200..299) {
                Result.success(
                    DateTimeUtils.getJson().decodeFromString(
                        NetworkArticleStatistics.serializer(),
                        body
                    ),
                )
            } else {
                val mapped =
                    AppErrorMapper.toAppError(
                        response.getRawResponse().getStatusCode(),
                        DateTimeUtils.getJson()
                            .decodeFromString(ErrorResponse2.serializer(), body),
                    )
                Result.failure(mapped)
            }
        } catch (_: IOException) {
            Result.failure(AppError.NetworkUnavailable)
        } catch (_: Exception) {
            Result.failure(AppError.Unknown)
        }
    }

    /**
     * Unpublishes multiple articles in a single call via
     * `articles/updateMany`.
     *
     * @param orgId The organization ID.
     * @param articleIds The IDs of the articles to unpublish.
     * @return [Result] wrapping the [UpdateManyResult] entries of the response, or a mapped [AppError].
     */
    override suspend fun updateArticlesStatus(
        orgId: Long,
        articleIds: List<Long>,
    ): Result<List<UpdateManyResult>> {
        val session = createSession()
        val orgId = orgId.toString()

        return try {
            // Ids travel as strings in the body. An empty list still produces a request, with no
            // ids.
            val requestBody =
                UnpublishArticlesBody(
                    action = "status",
                    status = ArticleStatus.UNPUBLISHED.apiValue,
                    ids = articleIds.map { id -> id.toString() },
                )
            val body =
                DateTimeUtils.getJson().encodeToString(
                    UnpublishArticlesBody.serializer(),
                    requestBody
                )
            val response =
                getApiClient(this).getHttpClientProvider().put(
                    path = "articles/updateMany",
                    params = mapOf("orgId" to orgId.toLong()),
                    body = body,
                )
            val rawBody = session.processResponse(response, orgId)
            if (response.getRawResponse().getStatusCode() in 200..299) {
                // Only the per-article results are returned; any other fields of
                // UpdateManyResponse are dropped.
                Result.success(
                    DateTimeUtils.getJson().decodeFromString(
                        UpdateManyResponse.serializer(),
                        rawBody
                    ).results,
                )
            } else {
                val mapped =
                    AppErrorMapper.toAppError(
                        response.getRawResponse().getStatusCode(),
                        DateTimeUtils.getJson()
                            .decodeFromString(ErrorResponse2.serializer(), rawBody),
                    )
                Result.failure(mapped)
            }
        } catch (_: IOException) {
            Result.failure(AppError.NetworkUnavailable)
        } catch (_: Exception) {
            Result.failure(AppError.Unknown)
        }
    }
}
