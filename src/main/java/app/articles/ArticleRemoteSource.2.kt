package app.articles

import app.network.Repository
import app.response2.ChatResponseProcessor
import com.zoho.desk.constants.CategorySortOrder
import com.zoho.desk.constants.SortCriteria
import com.zoho.desk.data.network.common.AppError
import com.zoho.desk.data.network.common.ErrorResponse2
import com.zoho.desk.data.network.common.toAppError
import io.ktor.client.HttpClient
import kotlinx.serialization.decodeFromString
import network.model.NetworkArticleFeedback
import network.model.NetworkRootCategory
import network2.NetworkResponse2
import java.io.IOException

/**
 * Remote data source for knowledge base articles, their translations and root categories.
 */
internal class ArticleRemoteSource constructor(
    private val articleCache: AuthProvider,
    private val translationCache: ApiDependency,
    private val apiClient: Repository,
    private val mapper: ArticleMapper,
    private val dispatchers: HttpClient,
    private val apiLazy: Lazy<ChatResponseProcessor>
) : KbNetworkRepository {

    private companion object

    override suspend fun undoTranslationVote(
        orgId: Long,
        articleId: Long,
        translationId: String
    ): Result<Boolean> {
        val processor = createSession()
        val orgIdValue = orgId.toString()
        return try {
            val httpResponse = apiClient.getHttpClientProvider()
                .post("articles/$articleId/translations/$translationId/undoVote", mapOf("orgId" to orgId))
            // The body is read before the status check so that both branches can use it.
            val body = processor.getResp(httpResponse, orgIdValue)
            // Any 2xx status counts as success. The body was already read above, so the error
            // branch can decode it without another request.
            if (httpResponse.status.value in 200 until 300) {
                Result.success(true)
            } else {
                // Non-2xx bodies are expected to decode as ErrorResponse2. If that decoding
                // throws, the general catch below turns it into AppError.Unknown.
                val errorResponse = networkJson.decodeFromString<ErrorResponse2>(body)
                Result.failure(toAppError(httpResponse.status.value, errorResponse))
            }
        } catch (e: IOException) {
            Result.failure(AppError.NetworkUnavailable)
        } catch (e: Exception) {
            Result.failure(AppError.Unknown)
        }
    }

    override suspend fun listTranslationFeedbacks(
        orgId: Long,
        articleId: Long,
        translationId: String,
        include: List<String>,
        from: Int,
        limit: Int
    ): Result<List<NetworkArticleFeedback>> {
        val processor = createSession()
        val orgIdValue = orgId.toString()
        return try {
            val queryParams = buildMap<String, Any> {
                // Include values are lowercased and comma-joined, e.g. ["Owner", "Author"] becomes
                // "owner,author".
                put("include", include.joinToString(",") { it.lowercase() })
                put("from", from)
                put("limit", limit)
                // The sort is always created time with a "-" prefix; callers cannot change it.
                put("sortBy", "-" + SortCriteria.CREATED_TIME.apiValue)
            }
            val httpResponse = apiClient.getHttpClientProvider()
                .get("articles/$articleId/translations/$translationId/feedbacks", mapOf("orgId" to orgId), queryParams)
            val body = processor.getResp(httpResponse, orgIdValue)

            if (httpResponse.status.value in 200 until 300) {
                // Only the wrapper's data list is returned; the rest of the response is dropped.
                val nr = networkJson.decodeFromString<NetworkResponse2<NetworkArticleFeedback>>(body)
                Result.success(nr.data)
            } else {
                val errorResponse = networkJson.decodeFromString<ErrorResponse2>(body)
                Result.failure(toAppError(httpResponse.status.value, errorResponse))
            }
        } catch (e: IOException) {
            Result.failure(AppError.NetworkUnavailable)
        } catch (e: Exception) {
            Result.failure(AppError.Unknown)
        }
    }

    override suspend fun listRootCategories(
        orgId: Long,
        departmentId: Long?,
        language: String?,
        include: List<String>,
        isTrashed: Boolean,
        sortOrder: CategorySortOrder,
        from: Int,
        limit: Int
    ): Result<List<NetworkRootCategory>> {
        val processor = createSession()
        val orgIdValue = orgId.toString()
        return try {
            val queryParams = buildMap<String, Any> {
                put("isTrashed", isTrashed)
                put("include", include.joinToString(",") { it.lowercase() })
                put("sortBy", sortOrder.apiValue)
                put("from", from)
                put("limit", limit)
                // Optional filters are added only when non-null, so a null departmentId or
                // language leaves the parameter out entirely rather than sending "null".
                departmentId?.let { put("departmentId", it.toString()) }
                language?.let { put("locale", it) }
            }
            val httpResponse = apiClient.getHttpClientProvider()
                .get("kbRootCategories", mapOf("orgId" to orgId), queryParams)
            val body = processor.getResp(httpResponse, orgIdValue)
            if (httpResponse.status.value in 200 until 300) {
                val nr = networkJson.decodeFromString<NetworkResponse2<NetworkRootCategory>>(body)
                Result.success(nr.data)
            } else {
                val errorResponse = networkJson.decodeFromString<ErrorResponse2>(body)
                Result.failure(toAppError(httpResponse.status.value, errorResponse))
            }
        } catch (e: IOException) {
            Result.failure(AppError.NetworkUnavailable)
        } catch (e: Exception) {
            Result.failure(AppError.Unknown)
        }
    }

}
