package app.articles

import com.zoho.desk.data.network.common.AppError
import com.zoho.desk.data.network.common.AppErrorMapper
import com.zoho.desk.data.network.common.ErrorResponse2
import network2.NetworkResponse2
import io.ktor.client.HttpClient
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.defaultRequest
import io.ktor.client.plugins.logging.DEFAULT
import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.Logger
import io.ktor.client.plugins.logging.Logging
import io.ktor.client.request.header
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.URLProtocol
import io.ktor.http.path
import io.ktor.serialization.kotlinx.json.json
import java.io.IOException
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import network.model.NetworkArticlePresence
import network.model.NetworkMoveToTrashBody
import app.network.HttpRequestSender
import app.network.Repository
import app.network.SecureRequestClient
import app.response2.ChatResponseProcessor

/**
 * Remote source for the knowledge base article endpoints, backed by a Ktor client.
 */
class ArticleRemoteSource(
    private val apiDependency: ApiDependency,
    private val authProvider: AuthProvider,
    private val unprocessedChange: Repository? = null,
    private val provider: Boolean = false,
    private val guard: ArticleMapper? = null
) : KbNetworkRepository {

    private val dispatcher = HttpClient {
        install(Logging) {
            logger = Logger.DEFAULT
            // When the flag is false, nothing is logged.
            level = if (provider) LogLevel.ALL else LogLevel.NONE
        }
        install(ContentNegotiation) {
            json(Json {
                // Unknown response keys are ignored, and coerceInputValues turns nulls or unknown
                // enum values into property defaults where they exist.
                ignoreUnknownKeys = true
                explicitNulls = false
                isLenient = true
                coerceInputValues = true
                // Default-valued and null properties are left out of encoded request bodies.
                encodeDefaults = false
            })
        }
        defaultRequest {
            url {
                protocol = URLProtocol.HTTPS
                host = apiDependency.domain
                // The trailing slash lets relative request paths such as "kbComments/moveToTrash"
                // append under the version segment instead of replacing it.
                path("/${apiDependency.api}/${apiDependency.apiVersion}/")
            }
            // Entries with a null value are skipped, so they send no header.
            apiDependency.staticCustomHeaders?.forEach { (key, value) ->
                if (value != null) header(key, value)
            }
            header(HttpHeaders.UserAgent, apiDependency.userAgent)
            header("x-zoho-service", apiDependency.xZohoService)
            header(HttpHeaders.ContentType, ContentType.Application.Json)
            // The default request block is not suspending, so the auth lookup blocks here.
            runBlocking {
                header(HttpHeaders.Authorization, authProvider.getAuthToken())
            }
        }
    }

    /**
     * The chain is built on first use and then shared by every call on this instance.
     */
    private val apiLazy = lazy {
        val sender = HttpRequestSender(dispatcher)
        // The request goes through SecureRequestClient only when a repository is given; otherwise
        // it uses the plain sender.
        val client = unprocessedChange?.let {
            SecureRequestClient(sender, it, authProvider)
        } ?: sender
        ChatResponseProcessor(client, unprocessedChange)
    }

    private fun createSession(): ChatResponseProcessor = apiLazy.value

    private fun buildInsightsRequest(
        articleId: Long,
        locale: String,
        entryId: String,
        duration: String
    ): BatchCallEntryPayload<InsightsCountParams> {
        return BatchCallEntryPayload(
            entryId,
            "/${apiDependency.api}/${apiDependency.apiVersion}/articleInsights/count",
            "GET",
            InsightsCountParams(
                articleId.toString(),
                locale,
                "VIEW",
                "actionCount,interactedUsersCount",
                duration,
                "REGISTERED_USERS,PUBLIC_USERS,AGENTS"
            )
        )
    }

    override suspend fun moveToTrash(orgId: Long, ids: List<Long>): Result<Boolean> {
        val api = createSession()
        val orgIdValue = orgId.toString()
        return try {
            // Ids go out as strings, e.g. [12, 34] becomes ["12","34"].
            val req = networkJson.encodeToString(NetworkMoveToTrashBody(ids.map { it.toString() }))
            val response = api.httpClientProvider.post(
                path = "kbComments/moveToTrash",
                params = mapOf("orgId" to orgId),
                body = req
            )
            // The body is read before the status check so that both branches can use it.
            val raw = api.processResponse(response, orgIdValue)
            if (response.status.value in 200..299) {
                // Any 2xx counts as success, and the response body is not parsed.
                Result.success(true)
            } else {
                // If the error body does not decode, the broader Exception branch handles it.
                val error = networkJson.decodeFromString<ErrorResponse2>(raw)
                Result.failure(AppErrorMapper.toAppError(response.status.value, error))
            }
        } catch (e: IOException) {
            Result.failure(AppError.Unknown)
        } catch (e: Exception) {
            Result.failure(AppError.NetworkUnavailable)
        }
    }

    override suspend fun checkArticlePresence(
        orgId: Long,
        categoryId: Long,
        locale: String
    ): Result<NetworkArticlePresence> {
        val api = createSession()
        val orgIdValue = orgId.toString()
        return try {
            val response = api.httpClientProvider.get(
                path = "displayPreferences/articlePresence",
                params = mapOf("orgId" to orgId),
                queryParams = mapOf("locale" to locale, "categoryId" to categoryId)
            )
            val raw = api.processResponse(response, orgIdValue)

            if (response.status.value in 200..299) {
                // Only the data field of the response envelope is returned.
                val data = networkJson.decodeFromString<NetworkResponse2<NetworkArticlePresence>>(raw).data
                Result.success(data)
            } else {
                val error = networkJson.decodeFromString<ErrorResponse2>(raw)
                Result.failure(AppErrorMapper.toAppError(response.status.value, error))
            }
        } catch (e: IOException) {
            Result.failure(AppError.Unknown)
        } catch (e: Exception) {
            Result.failure(AppError.NetworkUnavailable)
        }
    }

    private companion object
}
