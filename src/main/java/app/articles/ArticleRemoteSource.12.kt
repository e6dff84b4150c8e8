package app.articles

import app.network.Repository
import c60.b0_2
import com.zoho.desk.data.network.common.AppError
import com.zoho.desk.data.network.common.AppErrorMapper
import com.zoho.desk.data.network.common.ErrorResponse2
import network.model.NetworkMoveToTrashBody
import network.model.NetworkViewInsightsResponse
import network.model.UpdateManyResponse
import network2.NetworkResponse2
import v20.a_2
import java.io.IOException

/**
 * Every call follows the same shape: post, read the body, decode it as the expected type on a 2xx
 * status or as ErrorResponse2 otherwise. An IOException becomes NetworkUnavailable and any other
 * exception becomes Unknown.
 */
class ArticleRemoteSource private constructor(
    private val articleCache: ApiDependency,
    private val translationCache: AuthProvider,
    private val apiClient: Repository,
    private val enabled: Boolean,
    private val guard: ArticleMapper,
    private val dispatcher: a_2
) : KbNetworkRepository {

    // ── KbNetworkRepository: mutating operations ─────────────────────────────

    override suspend fun moveToTrash(
        orgId: Long,
        ids: List<Long>
    ): Result<List<UpdateManyResult>> {
        val session = createSession()
        // The org id doubles as the transaction id for response processing, so orgId 42 is passed
        // as "42".
        val orgIdValue = orgId
        return try {
            // Ids go out as strings, so [7, 8] is encoded as ["7", "8"].
            val response = apiClient.getHttpClientProvider().post(
                path = "articles/moveToTrash",
                queryParams = mapOf("orgId" to orgId),
                body = JsonFactory.json().encodeToString(
                    NetworkMoveToTrashBody.serializer(),
                    NetworkMoveToTrashBody(ids.map { id -> id.toString() })
                )
            )
            // The body is read before the status code is looked at; both branches decode it.
            val responseBody = session.processResponse(
                api = response,
                transactionId = orgIdValue.toString()
            )
            // If a non-2xx body does not parse as ErrorResponse2, decoding throws and the result
            // is AppError.Unknown rather than a mapped error.
            if (response.status.value in 200..299) {
                val envelope = JsonFactory.json().decodeFromString(UpdateManyResponse.serializer(), responseBody)
                Result.success(envelope.results)
            } else {
                val json = JsonFactory.json()
                val err = json.decodeFromString(ErrorResponse2.serializer(), responseBody)
                Result.failure(AppErrorMapper.toAppError(response.status.value, err))
            }
        } catch (e: IOException) {
            // This catch must stay above the Exception catch, since IOException is a subclass and
            // would otherwise be reported as Unknown.
            Result.failure(AppError.NetworkUnavailable)
        } catch (e: Exception) {
            Result.failure(AppError.Unknown)
        }
    }

    override suspend fun addCommentAsTicket(
        orgId: Long,
        articleId: Long,
        locale: String,
        commentId: Long
    ): Result<b0_2> {
        val session = createSession()
        val orgIdValue = orgId
        return try {
            // The segments are joined as given, so articleId 5, locale "en" and commentId 9 give
            // "articles/5/translations/en/comments/9/convertAsTicket".
            val response = apiClient.getHttpClientProvider().post(
                path = "articles/" + articleId + "/translations/" + locale + "/comments/" + commentId + "/convertAsTicket",
                queryParams = mapOf("orgId" to orgId)
            )
            val responseBody = session.processResponse(
                api = response,
                transactionId = orgIdValue.toString()
            )
            val json = JsonFactory.json()
            if (response.status.value in 200..299) {
                Result.success(json.decodeFromString(b0_2.serializer(), responseBody))
            } else {
                val err = json.decodeFromString(ErrorResponse2.serializer(), responseBody)
                Result.failure(AppErrorMapper.toAppError(response.status.value, err))
            }
        } catch (e: IOException) {
            Result.failure(AppError.NetworkUnavailable)
        } catch (e: Exception) {
            Result.failure(AppError.Unknown)
        }
    }

    // ── KbNetworkRepository: analytics ──────────────────────────────────────

    override suspend fun fetchViewInsights(
        orgId: Long,
        articleId: Long,
        datePeriod: String
    ): Result<NetworkViewInsightsResponse> {
        val session = createSession()
        val orgIdValue = orgId
        return try {
            // All four insight queries go out in one batchCall request instead of four separate
            // posts.
            val agentViewReq = createInsightsRequest(
                articleId,
                datePeriod,
                "agentViewRequest",
                "AGENT_VIEW"
            )
            val helpCenterReq = createInsightsRequest(
                articleId,
                datePeriod,
                "helpCenterRequest",
                "HELPCENTER"
            )
            val selfServicePortalReq = createInsightsRequest(
                articleId,
                datePeriod,
                "asapWebRequest",
                "ASAP_WEB"
            )
            // Both mobile channels share one request, sent as the single value
            // "ASAP_ANDROID,ASAP_IOS".
            val mobileChannels =
                listOf("ASAP_ANDROID", "ASAP_IOS")
            val selfServiceMobileReq = createInsightsRequest(
                articleId,
                datePeriod,
                "asapMobileRequest",
                mobileChannels.joinToString(",")
            )
            val body = BatchCallBody(
                requests = listOf(
                    agentViewReq,
                    helpCenterReq,
                    selfServicePortalReq,
                    selfServiceMobileReq
                )
            )
            val json = JsonFactory.json()
            val encodedBody = json.encodeToString(
                BatchCallBody.serializer(ViewInsightsQueryParam.serializer()),
                body
            )
            val response = apiClient.getHttpClientProvider().post(
                path = "batchCall",
                queryParams = mapOf("orgId" to orgId),
                body = encodedBody
            )
            val responseBody = session.processResponse(
                api = response,
                transactionId = orgIdValue.toString()
            )
            val json2 = JsonFactory.json()
            if (response.status.value in 200..299) {
                val wrapper = json2.decodeFromString(
                    NetworkResponse2.Companion.serializer(NetworkViewInsightsResponse.serializer()),
                    responseBody
                )
                // Only the data field of the wrapper reaches the caller.
                Result.success(wrapper.data)
            } else {
                val err = json2.decodeFromString(ErrorResponse2.serializer(), responseBody)
                Result.failure(AppErrorMapper.toAppError(response.status.value, err))
            }
        } catch (e: IOException) {
            Result.failure(AppError.NetworkUnavailable)
        } catch (e: Exception) {
            Result.failure(AppError.Unknown)
        }
    }

    private companion object

}
