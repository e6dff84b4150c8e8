package app.articles

import client.IDeskAPIClient
import com.zoho.desk.constants.ArticleAction
import com.zoho.desk.constants.ArticleActionSource
import com.zoho.desk.constants.UserType
import com.zoho.desk.data.network.common.AppError
import com.zoho.desk.data.network.common.AppErrorMapper
import com.zoho.desk.data.network.common.ErrorResponse2
import httpclient.HttpClient
import network.model.NetworkArticleTicketUsage
import network.model.NetworkLikeDislikeCount
import network2.NetworkResponse
import remote.RemoteService
import java.io.IOException

class ArticleRemoteSource(
    private val articleCache: ArticleCache,
    private val translationCache: TranslationCache,
    private val remoteService: RemoteService,
    private val isEnabled: Boolean,
    private val articleStore: ArticleStore,
    private val httpClient: HttpClient,
    private val apiClient: Lazy<IDeskAPIClient>
) : ArticleDataSource {

    private companion object

    override suspend fun getUsedTickets(
        orgId: Long,
        articleId: Long,
        languageCode: String,
        fromIndex: Int,
        limit: Int
    ): Result<List<NetworkArticleTicketUsage>> {
        // The session is created outside the try, so a failure here propagates to the caller
        // instead of becoming an AppError.
        val session = createSession()
        val orgIdString = orgId.toString()
        return try {
            val queryParams = mutableMapOf<String, Any?>()
            queryParams["from"] = fromIndex
            queryParams["limit"] = limit
            val response = apiClient.value.httpClientProvider.get(
                "articles/$articleId/translations/$languageCode/usedTickets",
                mapOf("orgId" to orgId),
                queryParams
            )
            // The body is read before the status check because both branches decode it.
            val bodyStr = session.readBody(response, orgIdString)
            if (response.status.value in 200..299) {
                val result = DateTimeUtils.json.decodeFromString(
                    NetworkResponse.serializer(NetworkArticleTicketUsage.serializer()),
                    bodyStr
                )
                Result.success(result.data)
            } else {
                // A non-2xx body that does not parse as ErrorResponse2 throws and ends up as
                // AppError.Unknown.
                val error = DateTimeUtils.json.decodeFromString(ErrorResponse2.serializer(), bodyStr)
                Result.failure(AppErrorMapper.toAppError(response.status.value, error))
            }
        } catch (e: IOException) {
            Result.failure(AppError.NetworkUnavailable)
        } catch (e: Exception) {
            Result.failure(AppError.Unknown)
        }
    }

    override suspend fun getInteractedUser(
        orgId: Long,
        articleId: Long,
        languageCode: String,
        userType: UserType,
        action: ArticleAction,
        actionSource: ArticleActionSource?
    ): Result<NetworkLikeDislikeCount?> {
        val queryParams = mutableMapOf<String, Any?>()
        queryParams["userType"] = userType.name
        queryParams["action"] = action.name

        // A null source and ALL both leave actionSource out of the query, so no source filter is
        // sent.
        if (actionSource != null && actionSource != ArticleActionSource.ALL) {
            // For example, ASAP_SDK is sent as "ASAP_ANDROID,ASAP_IOS".
            if (actionSource == ArticleActionSource.ASAP_SDK) {
                // The SDK source is sent as both of its platform sources, comma separated
                queryParams["actionSource"] = listOf(
                    "ASAP_ANDROID",
                    "ASAP_IOS"
                ).joinToString(",")
            } else {
                queryParams["actionSource"] = actionSource.name
            }
        }

        val session = createSession()
        val orgIdString = orgId.toString()
        return try {
            val response = apiClient.value.httpClientProvider.get(
                "articles/$articleId/translations/$languageCode/interactedUsers/count",
                mapOf("orgId" to orgId),
                queryParams
            )
            val bodyStr = session.readBody(response, orgIdString)
            if (response.status.value in 200..299) {
                val resultList = DateTimeUtils.json.decodeFromString(
                    NetworkResponse.serializer(NetworkLikeDislikeCount.serializer()),
                    bodyStr
                )
                // An empty data list is a successful result of null, not a failure.
                val firstItem = if (resultList.data.isNotEmpty()) {
                    resultList.data[0]
                } else {
                    null
                }
                Result.success(firstItem)
            } else {
                val error = DateTimeUtils.json.decodeFromString(ErrorResponse2.serializer(), bodyStr)
                Result.failure(AppErrorMapper.toAppError(response.status.value, error))
            }
        } catch (e: IOException) {
            Result.failure(AppError.NetworkUnavailable)
        } catch (e: Exception) {
            Result.failure(AppError.Unknown)
        }
    }

    /**
     * The result is never success(false): any 2xx gives true without looking at the body, and
     * every other status is a failure.
     */
    override suspend fun checkArticleFeedback(orgId: Long, articleId: Long): Result<Boolean> {
        val session = createSession()
        val orgIdString = orgId.toString()
        return try {
            val response = apiClient.value.httpClientProvider.fetch(
                "articleFeedbacks/$articleId",
                mapOf("orgId" to orgId)
            )
            val bodyStr = session.readBody(response, orgIdString)
            // The body is still read on success only so that it has been consumed; its content is
            // not used.
            if (response.status.value in 200..299) {
                Result.success(true)
            } else {
                val error = DateTimeUtils.json.decodeFromString(ErrorResponse2.serializer(), bodyStr)
                Result.failure(AppErrorMapper.toAppError(response.status.value, error))
            }
        } catch (e: IOException) {
            Result.failure(AppError.NetworkUnavailable)
        } catch (e: Exception) {
            Result.failure(AppError.Unknown)
        }
    }
}
