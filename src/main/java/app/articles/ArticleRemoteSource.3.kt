package app.articles

import com.zoho.desk.constants.ArticleVote
import com.zoho.desk.constants.SortOrder
import com.zoho.desk.constants.TranslationState
import com.zoho.desk.data.network.common.AppError
import com.zoho.desk.data.network.common.ErrorResponse2
import com.zoho.desk.data.network.common.toAppError
import app.network.Repository
import network.model.ArticleLocaleStateMap
import network.model.NetworkArticleComment
import network.model.UpdateArticleTranslationStateBody
import network2.NetworkResponse2
import httpclient.HttpClient
import java.io.IOException

// Sends article comment and translation requests to the knowledge base API and turns their responses into results.
class ArticleRemoteSource(
    private val authProvider: ApiDependency,
    private val cacheManager: AuthProvider,
    private val networkStateProvider: Repository,
    private val networkMonitor: ArticleMapper,
    private val apiClient: HttpClient,
    private val repository: Lazy<Repository>
): KbNetworkRepository {

    private companion object

    override suspend fun getComments(
        orgId: Long,
        articleId: Long,
        translationId: String,
        sortBy: SortOrder,
        includeFields: List<String>,
        from: Int,
        limit: Int
    ): Result<NetworkArticleComment> {
        // createSession runs outside the try, so anything it throws reaches the caller as-is
        // instead of becoming a Result.failure.
        val processor = createSession()
        val orgIdHeader = orgId.toString()
        try {
            val queryParams: MutableMap<String, Any> = mutableMapOf(
                "include" to includeFields.joinToString(",") { it },
                "from" to from,
                "limit" to limit,
                "sortBy" to if(sortBy == SortOrder.DESCENDING) "-commentedTime" else "commentedTime"
            )

            val response = getApiClient().httpClientProvider.get(
                path = "articles/$articleId/translations/$translationId/comments",
                headers = mapOf(
                    Pair("orgId",orgId)
                ),
                queryParams = queryParams
            )
            // The body is read once, before the status check, because both the success and the
            // error branches decode this same string.
            val bodyString = processor.processResponse(response, orgIdHeader)
            val statusCode = response.status.value
            // Only 2xx codes count as success. The payload is unwrapped from NetworkResponse2 and
            // only its data is returned.
            if(statusCode in 200..299) {
                val json = DateTimeUtils.json
                return Result.success(
                    json.decodeFromString<NetworkResponse2<NetworkArticleComment>>(bodyString).data
                )
            }else{
                val json = DateTimeUtils.json
                val errorResponse = json.decodeFromString<ErrorResponse2>(bodyString)
                return Result.failure(toAppError(response.status.value, errorResponse))
            }
        } catch (e: IOException) {
            return Result.failure(AppError.NetworkUnavailable)
        } catch (e: Exception) {
            return Result.failure(AppError.Unknown)
        }
    }


    override suspend fun updateTranslationStates(
        orgId: Long,
        articleId: Long,
        translationStates: Map<String, TranslationState>
    ): Result<Boolean> {
        val processor = createSession()
        val orgIdHeader = orgId.toString()
        try {
            // Each map entry becomes one locale/state pair, and an empty map sends an empty list.
            val bodyString = UpdateArticleTranslationStateBody(
                translationStateInfo = translationStates.map {
                    ArticleLocaleStateMap(
                        locale = it.key,
                        translationStatus = it.value.getApiValue()
                    )
                }
            ).run {
                val json = DateTimeUtils.json
                json.encodeToString(this)
            }

            val response = getApiClient().httpClientProvider.post(
                path = "articles/$articleId/updateTranslationState",
                headers = mapOf(
                    Pair("orgId",orgId)
                ),
                body = bodyString
            )
            val resp = processor.processResponse(response, orgIdHeader)
            val statusCode = response.status.value
            if(statusCode in 200..299) {
                // Success is always true. Every failure arrives as Result.failure, never as false.
                return Result.success(true)
            }else{
                val json = DateTimeUtils.json
                val errorResponse = json.decodeFromString<ErrorResponse2>(resp)
                return Result.failure(toAppError(response.status.value, errorResponse))
            }

        } catch (e: IOException) {
            return  Result.failure(AppError.NetworkUnavailable)
        } catch (e: Exception) {
            return  Result.failure(AppError.Unknown)
        }
    }

    override suspend fun voteOnTranslation(
        orgId: Long,
        articleId: Long,
        translationId: String,
        vote: ArticleVote
    ): Result<Boolean> {
        val processor = createSession()
        val orgIdHeader = orgId.toString()
        try {
            val response = getApiClient().httpClientProvider.post(
                path = "articles/$articleId/translations/$translationId/${vote.getApiValue()}",
                headers = mapOf(
                    Pair("orgId",orgId)
                )
            )
            val resp = processor.processResponse(response, orgIdHeader)
            val statusCode = response.status.value
            if(statusCode in 200..299) {
                return Result.success(true)
            }else{
                val json = DateTimeUtils.json
                val errorResponse = json.decodeFromString<ErrorResponse2>(resp)
                return Result.failure(toAppError(response.status.value, errorResponse))
            }
        } catch (e: IOException) {
            return Result.failure(AppError.NetworkUnavailable)
        } catch (e: Exception) {
            return Result.failure(AppError.Unknown)
        }
    }
}
