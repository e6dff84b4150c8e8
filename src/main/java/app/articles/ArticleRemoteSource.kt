/*
 * Implements the knowledge-base network repository over HTTP with Ktor. Each endpoint method
 * builds a path, an orgId parameter, an optional query map and an optional JSON body, and sends
 * them through one shared ChatResponseProcessor. A single HttpClient per instance supplies the
 * HTTPS host, base path and common headers for every request, including an Authorization value
 * that authProvider looks up again on each request. The processor is built lazily on first use and
 * reused, and its sender is wrapped in SecureRequestClient only when a Repository is given. Each
 * endpoint gets the session, sends the request, reads the body text through processResponse and
 * decodes a 2xx body into the payload type. Any other status is decoded as ErrorResponse and
 * mapped by AppErrorMapper; an IOException becomes NetworkUnavailable and any other exception
 * becomes Unknown.
 */
package app.articles

import com.zoho.desk.data.network.common.AppError
import com.zoho.desk.data.network.common.AppErrorMapper
import com.zoho.desk.data.network.common.ErrorResponse
import network2.NetworkResponse2
import io.ktor.client.HttpClient
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.defaultRequest
import io.ktor.client.plugins.logging.DEFAULT
import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.Logger
import io.ktor.client.plugins.logging.Logging
import io.ktor.client.request.header
import io.ktor.http.ContentType as KtorContentType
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
import app.network.RestClient
import com.zoho.desk.constants.ArticleAction
import com.zoho.desk.constants.ArticleActionSource
import com.zoho.desk.constants.ArticleStatus
import com.zoho.desk.constants.ArticleVersion
import com.zoho.desk.constants.ArticleVote
import com.zoho.desk.constants.CategorySortOrder
import com.zoho.desk.constants.ContentType
import com.zoho.desk.constants.Expiry
import com.zoho.desk.constants.Permission
import com.zoho.desk.constants.SortCriteria
import com.zoho.desk.constants.SortOrder
import com.zoho.desk.constants.TranslationState
import com.zoho.desk.constants.UserType
import io.ktor.client.statement.HttpResponse
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.double
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.int
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long
import kotlinx.serialization.json.longOrNull
import network.model.ArticleLocaleStateMap
import network.model.NetworkAddFeedbackBody
import network.model.NetworkArticle
import network.model.NetworkArticleComment
import network.model.NetworkArticleFeedback
import network.model.NetworkArticleStatistics
import network.model.NetworkArticleTicketUsage
import network.model.NetworkCategory
import network.model.NetworkDissociateAttachmentsBody
import network.model.NetworkFeedbackResolutionBody
import network.model.NetworkFeedbackStatusBody
import network.model.NetworkHistoryComment
import network.model.NetworkHistoryCommentResponse
import network.model.NetworkHistoryEvent
import network.model.NetworkInteractedUserWithAction
import network.model.NetworkHelpCenter as HelpCenter
import kotlinx.serialization.builtins.ListSerializer
import network.model.NetworkKBPreference
import network.model.NetworkAddOrUpdateArticleCommentBody as AddOrUpdateArticleCommentBody
import network.model.UpdateManyResultItem as UpdateManyResult
import network.model.NetworkLikeDislikeCount
import network.model.NetworkResetMetricsBody
import network.model.NetworkRootCategory
import network.model.NetworkViewInsightsResponse
import network.model.UnpublishArticlesBody
import network.model.UpdateArticleStatusBody
import network.model.UpdateArticleTranslationStateBody
import network.model.UpdateManyResponse
import network2.NetworkResponse

/**
 * Remote source for the knowledge base article endpoints, backed by a Ktor client.
 */
class ArticleRemoteSource(
    private val apiDependency: ApiDependency,
    internal val authProvider: AuthProvider,
    private val unprocessedChange: Repository? = null,
    private val provider: Boolean = false,
    internal val guard: ArticleMapper? = null
) : KbNetworkRepository {

    /**
     * The client is built once, when the instance is constructed, and every method below sends
     * through it via the lazily created processor. No request method needs to be called first.
     */
    private val dispatcher = HttpClient {
        install(Logging) {
            logger = Logger.DEFAULT
            // Full logging is switched on only when provider is true; otherwise nothing is logged.
            // At LogLevel.ALL Ktor logs headers and bodies, which here include the Authorization
            // header added by the default request.
            level = if (provider) LogLevel.ALL else LogLevel.NONE
        }
        // This Json setup belongs to Ktor's content negotiation. The methods below decode response
        // text themselves with networkJson. When this plugin encodes, explicitNulls and
        // encodeDefaults both off leave null and default-valued fields out of the body. When it
        // decodes, coerceInputValues lets a null or an unknown enum value fall back to the
        // property's default.
        install(ContentNegotiation) {
            json(Json {
                ignoreUnknownKeys = true
                explicitNulls = false
                isLenient = true
                coerceInputValues = true
                encodeDefaults = false
            })
        }
        // Ktor runs this block for each outgoing request. Every call therefore goes over HTTPS to
        // apiDependency.domain under the shared base path, whatever path the method passes.
        defaultRequest {
            url {
                protocol = URLProtocol.HTTPS
                host = apiDependency.domain
                // The trailing slash matters: Ktor resolves a relative path such as kbPreferences
                // against this base and gives /{api}/{apiVersion}/kbPreferences. Without the slash
                // the version segment would be replaced instead of extended.
                path("/${apiDependency.api}/${apiDependency.apiVersion}/")
            }
            // The header map itself may be null, in which case nothing is added. Entries whose
            // value is null are skipped, so they are never sent as empty headers.
            apiDependency.staticCustomHeaders?.forEach { (key, value) ->
                if (value != null) header(key, value)
            }
            header(HttpHeaders.UserAgent, apiDependency.userAgent)
            header("x-zoho-service", apiDependency.xZohoService)
            // Every request declares a JSON content type, including GET, DELETE and body-less POST
            // calls.
            header(HttpHeaders.ContentType, KtorContentType.Application.Json)
            // The default request block is not suspending, so the auth lookup blocks here.
            runBlocking {
                // Because the block runs per request, the Authorization value is fetched from
                // authProvider again each time. A header that authProvider changes after
                // construction is used by the very next call.
                header(HttpHeaders.Authorization, authProvider.getAuthorizationHeader())
            }
        }
    }

    /**
     * The processor is created on the first createSession call and then shared by every later
     * call, so all requests go through one HttpRequestSender over dispatcher. When a Repository is
     * supplied, the sender is wrapped in SecureRequestClient together with that repository and
     * authProvider. Without one, the bare sender is used directly.
     */
    private val apiLazy = lazy {
        val sender = HttpRequestSender(dispatcher)
        val client = unprocessedChange?.let {
            SecureRequestClient(sender, it, authProvider)
        } ?: sender
        // ChatResponseProcessor receives the same Repository as SecureRequestClient, or null when
        // none was given. httpClientProvider and processResponse on this object are what every
        // method below calls.
        ChatResponseProcessor(client, unprocessedChange)
    }

    /**
     * This returns the single lazy value. The methods below call it twice, once for the local used
     * by processResponse and once inline for httpClientProvider, and both calls yield the same
     * processor.
     */
    private fun createSession(): ChatResponseProcessor = apiLazy.value

    /**
     * Builds one GET sub-request for the batchCall body sent by fetchViewInsights. The path
     * includes the api name and version itself because it travels inside the JSON body, where the
     * client's default URL does not apply.
     */
    private fun buildInsightsRequest(
        articleId: Long,
        datePeriod: String,
        entryId: String,
        actionSource: String
    ): BatchCallEntryPayload<InsightsCountParams> {
        // The parameters carry the article id as text, datePeriod, the VIEW action, the two
        // requested counts, the given action source and the three user types. Only entryId and
        // actionSource differ from one call to the next.
        return BatchCallEntryPayload(
            entryId,
            "/${apiDependency.api}/${apiDependency.apiVersion}/articleInsights/count",
            "GET",
            InsightsCountParams(
                articleId.toString(),
                datePeriod,
                "VIEW",
                "actionCount,interactedUsersCount",
                actionSource,
                "REGISTERED_USERS,PUBLIC_USERS,AGENTS"
            )
        )
    }

    /**
     * Moves KB comments to trash. The ids are sent as strings, so [12, 34] goes out as "12" and
     * "34". A 2xx needs no payload and yields true without decoding the response.
     */
    override suspend fun trashNetworkComments(orgId: Long, ids: List<Long>): Result<Boolean> {
        val api = createSession()
        val orgIdValue = orgId.toString()
        return try {
            val req = networkJson.encodeToString(NetworkMoveToTrashBody(ids.map { it.toString() }))
            val response = api.httpClientProvider.post(
                path = "kbComments/moveToTrash",
                params = mapOf("orgId" to orgId),
                body = req
            )
            // processResponse takes the org id as text and returns the body string. It runs before
            // the status check so that both branches can use the text. An IOException raised while
            // sending or reading lands in the NetworkUnavailable branch.
            val raw = api.processResponse(response, orgIdValue)
            if (response.status.value in 200..299) {
                Result.success(true)
            } else {
                // A non-2xx body is decoded as ErrorResponse and passed with the status code to
                // AppErrorMapper. If the body is not ErrorResponse JSON, the decode throws and the
                // caller receives AppError.Unknown instead of a status-based error.
                val error = networkJson.decodeFromString<ErrorResponse>(raw)
                Result.failure(AppErrorMapper.toAppError(response.status.value, error))
            }
        } catch (e: IOException) {
            // The catch order matters. IOException is a subclass of Exception, so it has to be
            // caught first to be reported as NetworkUnavailable rather than Unknown. The same
            // order is kept in every method below.
            Result.failure(AppError.NetworkUnavailable)
        } catch (e: Exception) {
            Result.failure(AppError.Unknown)
        }
    }

    /**
     * Reports which articles are present in one category for one locale. locale and categoryId go
     * in the query, while orgId goes in the params map.
     */
    override suspend fun checkArticlePresence(
        orgId: Long,
        categoryId: Long,
        locale: String
    ): Result<List<NetworkArticlePresence>> {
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
                // This reply uses the NetworkResponse2 envelope, whose data field is the list
                // itself. The list calls that use NetworkResponse instead pass the element type.
                val data = networkJson.decodeFromString<NetworkResponse2<List<NetworkArticlePresence>>>(raw).data
                Result.success(data)
            } else {
                val error = networkJson.decodeFromString<ErrorResponse>(raw)
                Result.failure(AppErrorMapper.toAppError(response.status.value, error))
            }
        } catch (e: IOException) {
            Result.failure(AppError.NetworkUnavailable)
        } catch (e: Exception) {
            Result.failure(AppError.Unknown)
        }
    }


    /**
     * Sends the undoVote action for one translation as a POST with no body. A 2xx yields true and
     * the body content is not decoded.
     */
    override suspend fun undoTranslationVote(
        orgId: Long,
        articleId: Long,
        translationId: String
    ): Result<Boolean> {
        val processor = createSession()
        val orgIdValue = orgId.toString()
        return try {
            val httpResponse = createSession().httpClientProvider
                .post("articles/$articleId/translations/$translationId/undoVote", mapOf("orgId" to orgId))
            val body = processor.processResponse(httpResponse, orgIdValue)
            // 200 until 300 is the same range as 200..299 used elsewhere, because both end at 299.
            if (httpResponse.status.value in 200 until 300) {
                Result.success(true)
            } else {
                // Non-2xx bodies are expected to decode as ErrorResponse. If that decoding
                // throws, the general catch below turns it into AppError.Unknown.
                val errorResponse = networkJson.decodeFromString<ErrorResponse>(body)
                Result.failure(AppErrorMapper.toAppError(httpResponse.status.value, errorResponse))
            }
        } catch (e: IOException) {
            Result.failure(AppError.NetworkUnavailable)
        } catch (e: Exception) {
            Result.failure(AppError.Unknown)
        }
    }

    /**
     * Lists feedback on one translation. from and limit are passed straight through as paging
     * values, and the sort order is fixed.
     */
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
                // Include names are lowercased before joining, so ["Owner", "Translation"] becomes
                // owner,translation. An empty list still sends include, with an empty value.
                put("include", include.joinToString(",") { it.lowercase() })
                put("from", from)
                put("limit", limit)
                // A leading minus selects descending order, the same convention that getComments
                // uses with -commentedTime. Feedback therefore comes back newest first.
                put("sortBy", "-" + SortCriteria.CREATED_TIME.getApiValue())
            }
            val httpResponse = createSession().httpClientProvider
                .get("articles/$articleId/translations/$translationId/feedbacks", mapOf("orgId" to orgId), queryParams)
            val body = processor.processResponse(httpResponse, orgIdValue)

            if (httpResponse.status.value in 200 until 300) {
                // NetworkResponse takes the element type, and its data is the page of feedback
                // entries that is returned.
                val nr = networkJson.decodeFromString<NetworkResponse<NetworkArticleFeedback>>(body)
                Result.success(nr.data)
            } else {
                val errorResponse = networkJson.decodeFromString<ErrorResponse>(body)
                Result.failure(AppErrorMapper.toAppError(httpResponse.status.value, errorResponse))
            }
        } catch (e: IOException) {
            Result.failure(AppError.NetworkUnavailable)
        } catch (e: Exception) {
            Result.failure(AppError.Unknown)
        }
    }

    /**
     * Lists top-level KB categories. isTrashed, include, sortBy, from and limit are always sent.
     * departmentId and locale are added only when they are not null, so a null leaves the
     * parameter out instead of sending it empty.
     */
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
                put("sortBy", sortOrder.getApiValue())
                put("from", from)
                put("limit", limit)
                // departmentId is sent as text, while from, limit and isTrashed keep their own
                // types in the Any map.
                departmentId?.let { put("departmentId", it.toString()) }
                language?.let { put("locale", it) }
            }
            val httpResponse = createSession().httpClientProvider
                .get("kbRootCategories", mapOf("orgId" to orgId), queryParams)
            val body = processor.processResponse(httpResponse, orgIdValue)
            if (httpResponse.status.value in 200 until 300) {
                val nr = networkJson.decodeFromString<NetworkResponse<NetworkRootCategory>>(body)
                Result.success(nr.data)
            } else {
                val errorResponse = networkJson.decodeFromString<ErrorResponse>(body)
                Result.failure(AppErrorMapper.toAppError(httpResponse.status.value, errorResponse))
            }
        } catch (e: IOException) {
            Result.failure(AppError.NetworkUnavailable)
        } catch (e: Exception) {
            Result.failure(AppError.Unknown)
        }
    }

    /**
     * Lists the comments on one translation. The include names are joined unchanged here, unlike
     * the lowercased lists in listTranslationFeedbacks and listRootCategories.
     */
    override suspend fun getComments(
        orgId: Long,
        articleId: Long,
        translationId: String,
        sortBy: SortOrder,
        includeFields: List<String>,
        from: Int,
        limit: Int
    ): Result<List<NetworkArticleComment>> {
        val processor = createSession()
        val orgIdHeader = orgId.toString()
        try {
            // sortBy is -commentedTime for DESCENDING and commentedTime for any other SortOrder
            // value.
            val queryParams: MutableMap<String, Any> = mutableMapOf(
                "include" to includeFields.joinToString(",") { it },
                "from" to from,
                "limit" to limit,
                "sortBy" to if(sortBy == SortOrder.DESCENDING) "-commentedTime" else "commentedTime"
            )

            val response = createSession().httpClientProvider.get(
                path = "articles/$articleId/translations/$translationId/comments",
                params = mapOf(
                    Pair("orgId",orgId)
                ),
                queryParams = queryParams
            )
            val bodyString = processor.processResponse(response, orgIdHeader)
            val statusCode = response.status.value
            if(statusCode in 200..299) {
                val json = networkJson
                // The comment list is read from the data field of the NetworkResponse2 envelope;
                // any other fields are ignored.
                return Result.success(
                    json.decodeFromString<NetworkResponse2<List<NetworkArticleComment>>>(bodyString).data
                )
            }else{
                val json = networkJson
                val errorResponse = json.decodeFromString<ErrorResponse>(bodyString)
                return Result.failure(AppErrorMapper.toAppError(response.status.value, errorResponse))
            }
        } catch (e: IOException) {
            return Result.failure(AppError.NetworkUnavailable)
        } catch (e: Exception) {
            return Result.failure(AppError.Unknown)
        }
    }


    /**
     * Sets translation states for several locales in one call. The map becomes a list of locale
     * and state pairs, so a map with the keys en and fr yields two ArticleLocaleStateMap entries,
     * each holding its key and the state's API value. An empty map sends an empty list.
     */
    override suspend fun updateTranslationStates(
        orgId: Long,
        articleId: Long,
        translationStates: Map<String, TranslationState>
    ): Result<Boolean> {
        val processor = createSession()
        val orgIdHeader = orgId.toString()
        try {
            val bodyString = UpdateArticleTranslationStateBody(
                translations = translationStates.map {
                    ArticleLocaleStateMap(
                        locale = it.key,
                        translationState = it.value.getApiValue()
                    )
                }
            ).run {
                val json = networkJson
                json.encodeToString(this)
            }

            val response = createSession().httpClientProvider.post(
                path = "articles/$articleId/updateTranslationState",
                params = mapOf(
                    Pair("orgId",orgId)
                ),
                body = bodyString
            )
            val resp = processor.processResponse(response, orgIdHeader)
            val statusCode = response.status.value
            if(statusCode in 200..299) {
                return Result.success(true)
            }else{
                val json = networkJson
                val errorResponse = json.decodeFromString<ErrorResponse>(resp)
                return Result.failure(AppErrorMapper.toAppError(response.status.value, errorResponse))
            }

        } catch (e: IOException) {
            return  Result.failure(AppError.NetworkUnavailable)
        } catch (e: Exception) {
            return  Result.failure(AppError.Unknown)
        }
    }

    /**
     * Votes on one translation. The vote's API value is the last path segment, so each ArticleVote
     * value selects its own endpoint. The POST carries no body, and a 2xx yields true.
     */
    override suspend fun voteOnTranslation(
        orgId: Long,
        articleId: Long,
        translationId: String,
        vote: ArticleVote
    ): Result<Boolean> {
        val processor = createSession()
        val orgIdHeader = orgId.toString()
        try {
            val response = createSession().httpClientProvider.post(
                path = "articles/$articleId/translations/$translationId/${vote.getApiValue()}",
                params = mapOf(
                    Pair("orgId",orgId)
                )
            )
            val resp = processor.processResponse(response, orgIdHeader)
            val statusCode = response.status.value
            if(statusCode in 200..299) {
                return Result.success(true)
            }else{
                val json = networkJson
                val errorResponse = json.decodeFromString<ErrorResponse>(resp)
                return Result.failure(AppErrorMapper.toAppError(response.status.value, errorResponse))
            }
        } catch (e: IOException) {
            return Result.failure(AppError.NetworkUnavailable)
        } catch (e: Exception) {
            return Result.failure(AppError.Unknown)
        }
    }

    /**
     * Turns one feedback entry into a ticket. Unlike the list calls, the 2xx body is decoded
     * directly as a NetworkArticleFeedback, with no envelope.
     */
    override suspend fun addFeedbackAsTicket(orgId: Long, feedbackId: Long): Result<NetworkArticleFeedback> {
        val store = createSession()
        return try {
            val raw = createSession().httpClientProvider.post(
                path = "articleFeedbacks/$feedbackId/addAsTicket",
                params = mapOf("orgId" to orgId)
            )
            val responseStr = store.processResponse(raw, orgId.toString())
            val code = raw.status.value
            val json = networkJson
            if (code in 200..299) {
                Result.success(json.decodeFromString(NetworkArticleFeedback.serializer(), responseStr))
            } else {
                // If the error body does not parse as ErrorResponse, the thrown exception reaches
                // the Exception catch and becomes AppError.Unknown.
                val error = json.decodeFromString(ErrorResponse.serializer(), responseStr)
                Result.failure(AppErrorMapper.toAppError(code, error))
            }
        } catch (e: IOException) {
            Result.failure(AppError.NetworkUnavailable)
        } catch (e: Exception) {
            Result.failure(AppError.Unknown)
        }
    }

    /**
     * Approves KB comments in bulk. The id list reuses NetworkMoveToTrashBody as a holder of
     * string ids. The 2xx body is an UpdateManyResponse, and its results list is returned.
     */
    override suspend fun approveComments(orgId: Long, commentIds: List<Long>): Result<List<UpdateManyResult>> {
        val store = createSession()
        return try {
            val json = networkJson
            val body = NetworkMoveToTrashBody(
                ids = commentIds.map { it.toString() }
            )
            // The body is encoded before the client is obtained
            val bodyStr = json.encodeToString(
                NetworkMoveToTrashBody.serializer(), body
            )
            val raw = createSession().httpClientProvider.post(
                path = "kbComments/approve",
                params = mapOf("orgId" to orgId),
                body = bodyStr
            )
            val responseStr = store.processResponse(raw, orgId.toString())
            val code = raw.status.value
            if (code in 200..299) {
                // The same json value encodes the request and decodes the reply, so both use the
                // same settings.
                val response = json.decodeFromString(UpdateManyResponse.serializer(), responseStr)
                Result.success(response.results)
            } else {
                val error = json.decodeFromString(ErrorResponse.serializer(), responseStr)
                Result.failure(AppErrorMapper.toAppError(code, error))
            }
        } catch (e: IOException) {
            Result.failure(AppError.NetworkUnavailable)
        } catch (e: Exception) {
            Result.failure(AppError.Unknown)
        }
    }

    /**
     * Removes the named attachments from one translation. The attachment ids are sent as given,
     * and a 2xx yields true without decoding the body.
     */
    override suspend fun dissociateAttachments(
        orgId: Long,
        articleId: Long,
        translationId: String,
        attachments: List<String>
    ): Result<Boolean> {
        val store = createSession()
        return try {
            val json = networkJson
            val body = json.encodeToString(NetworkDissociateAttachmentsBody.serializer(), NetworkDissociateAttachmentsBody(attachments))
            val raw = createSession().httpClientProvider.post(
                path = "articles/$articleId/translations/$translationId/dissociateAttachments",
                params = mapOf("orgId" to orgId),
                body = body
            )
            val responseStr = store.processResponse(raw, orgId.toString())
            val code = raw.status.value
            if (code in 200..299) {
                Result.success(true)
            } else {
                val error = json.decodeFromString(ErrorResponse.serializer(), responseStr)
                Result.failure(AppErrorMapper.toAppError(code, error))
            }
        } catch (e: IOException) {
            Result.failure(AppError.NetworkUnavailable)
        } catch (e: Exception) {
            Result.failure(AppError.Unknown)
        }
    }

    /**
     * Loads every KB preference of the org as one flat JSON object. Each key becomes a
     * NetworkKBPreference carrying orgId, the key and a value converted to a Kotlin type.
     */
    override suspend fun getKbPreferences(orgId: Long): Result<List<NetworkKBPreference>> {
        val session = createSession()
        val tag = orgId.toString()
        return try {
            val response = createSession().httpClientProvider.get("kbPreferences", mapOf("orgId" to orgId))
            val body = session.processResponse(response, tag)
            // Only a 2xx body is read as a preference map. Any other status is decoded as
            // ErrorResponse, and if that decode throws, the failure falls through to
            // AppError.Unknown.
            if (response.status.value in 200..299) {
                // A Map of JsonElement accepts any value shape, so differing preference types do
                // not break the decode.
                val json = networkJson.decodeFromString<Map<String, JsonElement>>(body)
                // Unwrap each primitive into its native type; JSON null stays null, anything else is kept as text.
                val preferences = json.mapValues { (_, value) ->
                    when {
                        // Objects and arrays are kept as their JSON text.
                        value !is JsonPrimitive -> value.toString()
                        // Quoted values stay text even when they read as "true" or "5", because
                        // this branch is tested first among the primitives.
                        value.jsonPrimitive.isString -> value.jsonPrimitive.content
                        // The primitive checks run in this order so that the narrowest type wins.
                        // For {"a":true,"b":5,"c":3000000000,"d":1.5} the values become Boolean
                        // true, Int 5, Long 3000000000 (too large for Int) and Double 1.5.
                        value.jsonPrimitive.booleanOrNull != null -> value.jsonPrimitive.boolean
                        value.jsonPrimitive.intOrNull != null -> value.jsonPrimitive.int
                        value.jsonPrimitive.longOrNull != null -> value.jsonPrimitive.long
                        value.jsonPrimitive.doubleOrNull != null -> value.jsonPrimitive.double
                        value.jsonPrimitive.isString -> value.jsonPrimitive.content
                        // JsonNull is itself a JsonPrimitive and is not a string. Its content null
                        // fails every numeric and boolean parse above, so it reaches this branch.
                        value is JsonNull -> null
                        else -> value.toString()
                    }
                }
                // The preferences keep the key order of the response body. An empty JSON object
                // gives an empty list.
                Result.success(preferences.map { (key, value) ->
                    NetworkKBPreference(
                        orgId = orgId,
                        preferenceKey = key,
                        value = value
                    )
                })
            } else {
                val errorResponse = networkJson.decodeFromString<ErrorResponse>(body)
                Result.failure(AppErrorMapper.toAppError(response.status.value, errorResponse))
            }
        } catch (e: IOException) {
            Result.failure(AppError.NetworkUnavailable)
        } catch (e: Exception) {
            Result.failure(AppError.Unknown)
        }
    }

    /**
     * Searches in one of two modes chosen by articlesOnly. When it is false, the call queries
     * articleTranslations/search with searchString and isTrashed=false. When it is true, it
     * queries articles/search, passes the text under the _all key and sends no trash filter.
     */
    override suspend fun searchArticles(
        orgId: Long,
        departmentId: Long?,
        searchString: String,
        articlesOnly: Boolean,
        from: Int,
        limit: Int
    ): Result<List<NetworkArticle>> {
        val session = createSession()
        val tag = orgId.toString()
        if (!articlesOnly) {
            return try {
                val queryParams = mutableMapOf<String, Any>(
                    "searchString" to searchString,
                    "isTrashed" to false,
                    "from" to from,
                    "limit" to limit
                )
                if (departmentId != null) {
                    // departmentId is added as text only when it is given, in both modes.
                    queryParams["departmentId"] = departmentId.toString()
                }
                val response = createSession().httpClientProvider.get("articleTranslations/search", mapOf("orgId" to orgId), queryParams)
                val body = session.processResponse(response, tag)
                if (response.status.value in 200..299) {
                    // Both modes decode the same NetworkResponse of NetworkArticle and return its
                    // data list.
                    Result.success(networkJson.decodeFromString(NetworkResponse.serializer(NetworkArticle.serializer()), body).data)
                } else {
                    val errorResponse = networkJson.decodeFromString<ErrorResponse>(body)
                    Result.failure(AppErrorMapper.toAppError(response.status.value, errorResponse))
                }
            } catch (e: IOException) {
                Result.failure(AppError.NetworkUnavailable)
            } catch (e: Exception) {
                Result.failure(AppError.Unknown)
            }
        } else {
            return try {
                val queryParams = mutableMapOf<String, Any>(
                    "_all" to searchString,
                    "from" to from,
                    "limit" to limit
                )
                if (departmentId != null) {
                    queryParams["departmentId"] = departmentId.toString()
                }
                val response = createSession().httpClientProvider.get("articles/search", mapOf("orgId" to orgId), queryParams)
                val body = session.processResponse(response, tag)
                if (response.status.value in 200..299) {
                    Result.success(networkJson.decodeFromString(NetworkResponse.serializer(NetworkArticle.serializer()), body).data)
                } else {
                    val errorResponse = networkJson.decodeFromString<ErrorResponse>(body)
                    Result.failure(AppErrorMapper.toAppError(response.status.value, errorResponse))
                }
            } catch (e: IOException) {
                Result.failure(AppError.NetworkUnavailable)
            } catch (e: Exception) {
                Result.failure(AppError.Unknown)
            }
        }
    }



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

        // orgId is shadowed here by its text form, which is what processResponse takes. The params
        // map turns it back into a Long with toLong.
        val session = createSession()
        val orgId = orgId.toString()

        return try {
            // The feedback text travels in NetworkFeedbackStatusBody, and the 2xx body is decoded
            // as a NetworkArticleFeedback with no envelope.
            val body =
                networkJson.encodeToString(
                    NetworkFeedbackStatusBody.serializer(),
                    NetworkFeedbackStatusBody(comments),
                )
            val response =
                createSession().httpClientProvider.post(
                    path = "articleFeedbacks/$articleId",
                    params = mapOf("orgId" to orgId.toLong()),
                    body = body,
                )
            val rawBody = session.processResponse(response, orgId)
            if (response.status.value in 200..299) {
                Result.success(
                    networkJson.decodeFromString(
                        NetworkArticleFeedback.serializer(),
                        rawBody
                    ),
                )
            } else {
                // If the error body is not valid ErrorResponse JSON, decoding throws and the
                // general catch turns it into AppError.Unknown instead of a status-based error.
                val mapped =
                    AppErrorMapper.toAppError(
                        response.status.value,
                        networkJson
                            .decodeFromString(ErrorResponse.serializer(), rawBody),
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
        // As in postFeedback, the text form of orgId shadows the Long, and the params map converts
        // it back.
        val orgId = orgId.toString()

        return try {
            val response =
                createSession().httpClientProvider.get(
                    path = "articles/$articleId/translations/$translationId/insights",
                    params = mapOf("orgId" to orgId.toLong()),
                )
            val body = session.processResponse(response, orgId)
            // The 2xx body is the statistics object itself, decoded without an envelope.
            if (response.status.value in 200..299) {
                Result.success(
                    networkJson.decodeFromString(
                        NetworkArticleStatistics.serializer(),
                        body
                    ),
                )
            } else {
                val mapped =
                    AppErrorMapper.toAppError(
                        response.status.value,
                        networkJson
                            .decodeFromString(ErrorResponse.serializer(), body),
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
            // The fieldName is status and the fieldValue is always the UNPUBLISHED API value, so
            // this call only ever requests unpublishing. The ids are sent as strings.
            val requestBody =
                UnpublishArticlesBody(
                    fieldName = "status",
                    fieldValue = ArticleStatus.UNPUBLISHED.getApiValue(),
                    ids = articleIds.map { id -> id.toString() },
                )
            val body =
                networkJson.encodeToString(
                    UnpublishArticlesBody.serializer(),
                    requestBody
                )
            // This bulk update is a PATCH, while moveToTrash, approveComments and discardDrafts
            // send POST.
            val response =
                createSession().httpClientProvider.patch(
                    path = "articles/updateMany",
                    params = mapOf("orgId" to orgId.toLong()),
                    body = body,
                )
            val rawBody = session.processResponse(response, orgId)
            if (response.status.value in 200..299) {
                // Only the results list of the UpdateManyResponse is returned.
                Result.success(
                    networkJson.decodeFromString(
                        UpdateManyResponse.serializer(),
                        rawBody
                    ).results,
                )
            } else {
                val mapped =
                    AppErrorMapper.toAppError(
                        response.status.value,
                        networkJson
                            .decodeFromString(ErrorResponse.serializer(), rawBody),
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
     * Fetches article suggestions for one ticket, paged by from and limit. departmentId is added
     * as text only when it is present.
     */
    override suspend fun getSuggestedArticles(
        orgId: Long,
        departmentId: Long?,
        ticketId: Long,
        from: Int,
        limit: Int
    ): Result<List<NetworkArticle>> {
        val client = createSession()
        val sub = orgId.toString()
        return try {
            val query = mutableMapOf<String, Any>("from" to from, "limit" to limit)
            departmentId?.let { query["departmentId"] = it.toString() }
            // The explicit RestClient and HttpResponse types make visible what httpClientProvider
            // and get return here.
            val restClient: RestClient = client.httpClientProvider
            val path = "tickets/$ticketId/articleSuggestion"
            val headers = mapOf<String, Any>("orgId" to orgId)
            val resp: HttpResponse = restClient.get(path, headers, query)
            val body = client.processResponse(resp, sub)
            val code = resp.status.value
            if (code in 200..299) {
                // The success body is wrapped in a NetworkResponse envelope and only its data list
                // is returned; the comment response below is decoded without one.
                Result.success(
                    networkJson.decodeFromString(NetworkResponse.serializer(NetworkArticle.serializer()), body)
                        .data
                )
            } else {
                // Non-2xx bodies are expected to be ErrorResponse JSON; if that decode fails, the
                // exception falls through to AppError.Unknown.
                val err: ErrorResponse =
                    networkJson.decodeFromString(ErrorResponse.serializer(), body)
                Result.failure(AppErrorMapper.toAppError(resp.status.value, err))
            }
        } catch (e: IOException) {
            Result.failure(AppError.NetworkUnavailable)
        } catch (e: Exception) {
            Result.failure(AppError.Unknown)
        }
    }

    /**
     * Adds a comment to one translation. A null attachment list is sent as an empty list.
     * contentType becomes plainText for PLAIN_TEXT and html for every other value.
     */
    override suspend fun addComment(
        orgId: Long,
        articleId: Long,
        translationId: String,
        isDraft: Boolean,
        content: String,
        contentType: ContentType,
        attachmentIds: List<String>?
    ): Result<NetworkArticleComment> {
        val client = createSession()
        val sub = orgId.toString()
        return try {
            val req = AddOrUpdateArticleCommentBody(
                attachmentIds ?: emptyList(), content, if (contentType == ContentType.PLAIN_TEXT) "plainText" else "html",
                isDraft
            )
            val bodyJson = networkJson.encodeToString(
                AddOrUpdateArticleCommentBody.serializer(),
                req
            )
            val restClient: RestClient = client.httpClientProvider
            val path = "articles/$articleId/translations/$translationId/comments"
            val headers = mapOf<String, Any>("orgId" to orgId)
            val resp: HttpResponse = restClient.post(path, headers, body = bodyJson)
            val body = client.processResponse(resp, sub)
            val code = resp.status.value
            if (code in 200..299) {
                // The 2xx body is the created comment object, decoded without an envelope.
                Result.success(networkJson.decodeFromString(NetworkArticleComment.serializer(), body))
            } else {
                val err: ErrorResponse =
                    networkJson.decodeFromString(ErrorResponse.serializer(), body)
                Result.failure(AppErrorMapper.toAppError(resp.status.value, err))
            }
        } catch (e: IOException) {
            Result.failure(AppError.NetworkUnavailable)
        } catch (e: Exception) {
            Result.failure(AppError.Unknown)
        }
    }



    /**
     * Lists article translations in one category and locale. status, permission, authorId,
     * expiryState and translationStatus are each sent only when they are not null. The sort field
     * is derived from SortCriteria and SortOrder.
     */
    override suspend fun fetchArticleTranslations(
        orgId: Long,
        categoryId: Long,
        locale: String,
        sortBy: SortCriteria,
        sortOrder: SortOrder,
        include: List<String>,
        authorId: Long?,
        status: ArticleStatus?,
        permission: Permission?,
        expiryState: Expiry?,
        translationStatus: TranslationState?,
        from: Int,
        limit: Int,
    ): Result<List<NetworkArticle>> {
        // End of the requested expiry range; stamped onto every returned article.
        var expiryEnd: String? = null
        val processor = createSession()
        val orgIdText = orgId.toString()

        val result: Result<List<NetworkArticle>> = try {
            val params = mutableMapOf<String, Any>(
                "categoryId" to categoryId,
                "locale" to locale,
                "include" to include.joinToString(",") { it },
                "from" to from,
                "limit" to limit,
            )
            // status and permission are sent by API value, while authorId stays a number.
            if (status != null) params["status"] = status.getApiValue()
            if (permission != null) params["permission"] = permission.getApiValue()
            if (authorId != null) params["authorId"] = authorId

            // Both when expressions in this method cover every enum value without an else. Adding
            // a value to SortCriteria or Expiry therefore stops compilation until a branch is
            // added.
            val sortField = when (sortBy) {
                SortCriteria.CREATED_TIME -> "createdTime"
                SortCriteria.MODIFIED_TIME -> "modifiedTime"
            }
            // MODIFIED_TIME with DESCENDING gives -modifiedTime. The same field with any other
            // order gives modifiedTime.
            params["sortBy"] = if (sortOrder == SortOrder.DESCENDING) "-$sortField" else sortField

            // expiryTimeRange is sent as start,end text. For NEXT_7_DAYS it is the current ISO
            // time followed by the ISO time seven days from now, both from DateTimeUtils.
            if (expiryState != null) {
                val expiryStart = DateTimeUtils.nowIsoString()
                val rangeEnd = when (expiryState) {
                    // also records the range end in expiryEnd, which is read again after the
                    // request returns.
                    Expiry.TODAY -> DateTimeUtils.endOfTodayIsoString().also { expiryEnd = it }
                    Expiry.NEXT_7_DAYS -> DateTimeUtils.daysFromNowIsoString(7).also { expiryEnd = it }
                    Expiry.NEXT_30_DAYS -> DateTimeUtils.daysFromNowIsoString(30).also { expiryEnd = it }
                }
                params["expiryTimeRange"] = "$expiryStart,$rangeEnd"
            }
            // translationStatus is added last and, like the other filters, only when it is not
            // null.
            if (translationStatus != null) params["translationStatus"] = translationStatus.getApiValue()

            val response = createSession().httpClientProvider.get(
                "articleTranslations",
                mapOf("orgId" to orgId),
                params
            )
            val body = processor.processResponse(response, orgIdText)
            val statusCode = response.status.value
            if (200 <= statusCode && statusCode < 300) {
                val json = networkJson
                Result.success(json.decodeFromString(NetworkResponse.serializer(NetworkArticle.serializer()), body).data)
            } else {
                val json = networkJson
                val error = json.decodeFromString(ErrorResponse.serializer(), body)
                Result.failure(AppErrorMapper.toAppError(response.status.value, error))
            }
        } catch (e: IOException) {
            Result.failure(AppError.NetworkUnavailable)
        } catch (e: Exception) {
            Result.failure(AppError.Unknown)
        }

        // On success every article's expiryDate is replaced with expiryEnd. With no
        // expiryState that value is null, so any date the server sent is cleared as well.
        if (result.isSuccess) {
            // A success always holds a non-null list, so the elvis only satisfies the type. map is
            // used only for its side effect of filling updated.
            val items = result.getOrNull() ?: emptyList()
            val updated = mutableListOf<NetworkArticle>()
            items.map { updated.add(it.copy(expiryDate = expiryEnd)) }
            return Result.success(updated)
        }
        // A failure skips the rewrite and is returned unchanged.
        return result
    }

    /**
     * Requests automatic translation of an article with a POST that has no body. A 2xx body is
     * decoded as a NetworkArticle.
     */
    override suspend fun scheduleAutoTranslate(
        orgId: Long,
        articleId: Long,
    ): Result<NetworkArticle> {
        val processor = createSession()
        val orgIdText = orgId.toString()

        return try {
            val response = createSession().httpClientProvider.post(
                "articles/$articleId/scheduleAutoTranslate",
                mapOf("orgId" to orgId)
            )
            val body = processor.processResponse(response, orgIdText)
            val statusCode = response.status.value
            if (200 <= statusCode && statusCode < 300) {
                val json = networkJson
                Result.success(json.decodeFromString(NetworkArticle.serializer(), body))
            } else {
                val json = networkJson
                val error = json.decodeFromString(ErrorResponse.serializer(), body)
                Result.failure(AppErrorMapper.toAppError(response.status.value, error))
            }
        } catch (e: IOException) {
            Result.failure(AppError.NetworkUnavailable)
        } catch (e: Exception) {
            Result.failure(AppError.Unknown)
        }
    }

    /**
     * Lists the tickets that used a translation. languageCode fills the translation segment of the
     * path, and only from and limit go in the query.
     */
    override suspend fun getUsedTickets(
        orgId: Long,
        articleId: Long,
        languageCode: String,
        fromIndex: Int,
        limit: Int
    ): Result<List<NetworkArticleTicketUsage>> {
        val session = createSession()
        val orgIdString = orgId.toString()
        return try {
            val queryParams = mutableMapOf<String, Any?>()
            queryParams["from"] = fromIndex
            queryParams["limit"] = limit
            val response = createSession().httpClientProvider.get(
                "articles/$articleId/translations/$languageCode/usedTickets",
                mapOf("orgId" to orgId),
                queryParams
            )
            val bodyStr = session.processResponse(response, orgIdString)
            if (response.status.value in 200..299) {
                val result = networkJson.decodeFromString(
                    NetworkResponse.serializer(NetworkArticleTicketUsage.serializer()),
                    bodyStr
                )
                Result.success(result.data)
            } else {
                // A non-2xx body that does not parse as ErrorResponse throws and ends up as
                // AppError.Unknown.
                val error = networkJson.decodeFromString(ErrorResponse.serializer(), bodyStr)
                Result.failure(AppErrorMapper.toAppError(response.status.value, error))
            }
        } catch (e: IOException) {
            Result.failure(AppError.NetworkUnavailable)
        } catch (e: Exception) {
            Result.failure(AppError.Unknown)
        }
    }

    /**
     * Counts the users who took one action on a translation. userType and action are sent by their
     * enum names, not by API values.
     */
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

        // A null or ALL source sends no actionSource at all. Any other source apart from ASAP_SDK
        // is sent by its enum name.
        if (actionSource != null && actionSource != ArticleActionSource.ALL) {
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

        // The query map is built before the session is obtained. Nothing in that step can throw,
        // so it sits outside the try.
        val session = createSession()
        val orgIdString = orgId.toString()
        return try {
            val response = createSession().httpClientProvider.get(
                "articles/$articleId/translations/$languageCode/interactedUsers/count",
                mapOf("orgId" to orgId),
                queryParams
            )
            val bodyStr = session.processResponse(response, orgIdString)
            if (response.status.value in 200..299) {
                val resultList = networkJson.decodeFromString(
                    NetworkResponse.serializer(NetworkLikeDislikeCount.serializer()),
                    bodyStr
                )
                // The reply is a list envelope, but only its first entry is returned. An empty
                // data list gives a successful null rather than a failure.
                val firstItem = if (resultList.data.isNotEmpty()) {
                    resultList.data[0]
                } else {
                    null
                }
                Result.success(firstItem)
            } else {
                val error = networkJson.decodeFromString(ErrorResponse.serializer(), bodyStr)
                Result.failure(AppErrorMapper.toAppError(response.status.value, error))
            }
        } catch (e: IOException) {
            Result.failure(AppError.NetworkUnavailable)
        } catch (e: Exception) {
            Result.failure(AppError.Unknown)
        }
    }

    /**
     * Sends a DELETE on articleFeedbacks/{articleId}. A 2xx yields true, and the body content is
     * used only to build an error.
     */
    override suspend fun checkArticleFeedback(orgId: Long, articleId: Long): Result<Boolean> {
        val session = createSession()
        val orgIdString = orgId.toString()
        return try {
            val response = createSession().httpClientProvider.delete(
                "articleFeedbacks/$articleId",
                mapOf("orgId" to orgId)
            )
            val bodyStr = session.processResponse(response, orgIdString)
            if (response.status.value in 200..299) {
                Result.success(true)
            } else {
                val error = networkJson.decodeFromString(ErrorResponse.serializer(), bodyStr)
                Result.failure(AppErrorMapper.toAppError(response.status.value, error))
            }
        } catch (e: IOException) {
            Result.failure(AppError.NetworkUnavailable)
        } catch (e: Exception) {
            Result.failure(AppError.Unknown)
        }
    }

    /**
     * Lists the users who took an action on an article. For VIEW the request goes to
     * articleInsights/interactedUsers with articleId and locale in the query. For any other
     * action, the article and locale are path segments instead.
     */
    override suspend fun fetchInteractedUsers(
        orgId: Long,
        articleId: Long,
        locale: String?,
        userType: UserType,
        action: ArticleAction,
        actionSource: ArticleActionSource?,
        from: Int,
        limit: Int
    ): Result<List<NetworkInteractedUserWithAction>> {
        val session = createSession()
        val orgIdText = orgId.toString()
        // I/O failures map to NetworkUnavailable, everything else to Unknown
        return try {
            val params = mutableMapOf<String, Any?>(
                "userType" to userType.name,
                "action" to action.name,
                "from" to from,
                "limit" to limit
            )
            if (action == ArticleAction.VIEW) {
                params["articleId"] = articleId
                params["locale"] = locale
            }
            // A null source adds nothing, and ALL also adds nothing. ASAP_SDK expands to both
            // platform sources, and any other value is sent by its enum name, the same rules as in
            // getInteractedUser.
            actionSource?.let {
                when (it) {
                    ArticleActionSource.ALL -> {}
                    ArticleActionSource.ASAP_SDK -> params["actionSource"] =
                        listOf("ASAP_ANDROID", "ASAP_IOS").joinToString(",")

                    else -> params["actionSource"] = it.name
                }
            }
            // The path is chosen with the same VIEW test that decided which query entries to add
            // above, so the two stay consistent.
            val apiResponse = createSession().httpClientProvider.get(
                path = if (action == ArticleAction.VIEW) {
                    "articleInsights/interactedUsers"
                } else {
                    "articles/$articleId/translations/$locale/interactedUsers"
                },
                params = mapOf("orgId" to orgId),
                queryParams = params,
            )
            val rawResponse = session.processResponse(apiResponse, orgIdText)

            when (apiResponse.status.value) {
                in 200..299 -> {
                    // The 2xx body is a NetworkResponse of NetworkInteractedUserWithAction, and
                    // its data list is returned.
                    val parsed = networkJson.decodeFromString(
                        NetworkResponse.serializer(NetworkInteractedUserWithAction.serializer()), rawResponse
                    )
                    Result.success(parsed.data)
                }

                else -> {
                    // A non-2xx body that does not decode as ErrorResponse throws a non-IO
                    // exception, so the caller gets AppError.Unknown rather than a mapped error.
                    val error = networkJson.decodeFromString(
                        ErrorResponse.serializer(), rawResponse
                    )
                    Result.failure(AppErrorMapper.toAppError(apiResponse.status.value, error))
                }
            }
        } catch (e: IOException) {
            Result.failure(AppError.NetworkUnavailable)
        } catch (e: Exception) {
            Result.failure(AppError.Unknown)
        }
    }

    /**
     * Fetches one root category together with its nested tree. include is always sent, even when
     * it is empty, along with the sort order's API value. locale is added only when it is given.
     */
    override suspend fun fetchCategoryTree(
        orgId: Long,
        categoryId: Long,
        locale: String?,
        includes : List<String>,
        sortBy: CategorySortOrder
    ): Result<NetworkCategory> {
        val session = createSession()
        val orgIdText = orgId.toString()
        // I/O failures map to NetworkUnavailable, everything else to Unknown
        return try {
            val params = mutableMapOf<String, Any>(
                "include" to includes.joinToString(separator = ",") { it },
                "sortBy" to sortBy.getApiValue()
            )


            locale?.let { params["locale"] = it }

            val apiResponse = createSession().httpClientProvider.get(
                path = "kbRootCategories/$categoryId/categoryTree",
                params = mapOf("orgId" to orgId),
                queryParams = params,
            )

            val rawResponse = session.processResponse(apiResponse, orgIdText)

            when (apiResponse.status.value) {
                in 200..299 -> {
                    // The 2xx body is decoded straight into one NetworkCategory, with no envelope.
                    val parsed = networkJson.decodeFromString(
                        NetworkCategory.serializer(), rawResponse
                    )
                    Result.success(parsed)
                }

                else -> {
                    val error = networkJson.decodeFromString(
                        ErrorResponse.serializer(), rawResponse
                    )
                    Result.failure(AppErrorMapper.toAppError(apiResponse.status.value, error))
                }
            }
        } catch (e: IOException) {
            Result.failure(AppError.NetworkUnavailable)
        } catch (e: Exception) {
            Result.failure(AppError.Unknown)
        }
    }

    /**
     * Edits an existing comment with a PATCH. Unlike addComment, the attachments list cannot be
     * null and the body carries isPublic. contentType is mapped to plainText or html in the same
     * way.
     */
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
        val session = createSession()
        val orgIdStr = orgId.toString()
        return try {
            val body = AddOrUpdateArticleCommentBody(
                attachmentIds = attachments,
                content = content,
                contentType = if (contentType == ContentType.PLAIN_TEXT) "plainText" else "html",
                isPublic = isPublic
            )
            // The reified encodeToString picks the serializer from the declared type of body.
            val jsonStr = networkJson.encodeToString(body)

            val response = createSession().httpClientProvider
                .patch(
                    "articles/$articleId/translations/$translationId/comments/$commentId",
                    mapOf("orgId" to orgId),
                    body = jsonStr
                )

            // Response body as a JSON string
            val rawJsonStr = session.processResponse(response, orgIdStr)

            // 2xx decodes the result, anything else decodes the error body
            val code = response.status.value
            val json = networkJson

            if (code in 200..299) {
                Result.success(json.decodeFromString<NetworkArticleComment>(rawJsonStr))
            } else {
                // If the error body does not match ErrorResponse, the decode throws and the
                // result becomes Unknown rather than a mapped error.
                val error = json.decodeFromString<ErrorResponse>(rawJsonStr)
                Result.failure(AppErrorMapper.toAppError(code, error))
            }
        } catch (e: IOException) {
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
            // Only the status's API value is sent in the body. The 2xx body is decoded as a
            // NetworkArticle.
            val body = UpdateArticleStatusBody(status = status.getApiValue())
            val jsonStr = networkJson.encodeToString(body)

            // The PATCH targets the translation resource itself, not a status sub-path.
            val response = createSession().httpClientProvider
                .patch(
                    "articles/$articleId/translations/$translationId",
                    mapOf("orgId" to orgId),
                    body = jsonStr
                )

            // Response body as a JSON string
            val rawJsonStr = session.processResponse(response, orgIdStr)

            // 2xx decodes the result, anything else decodes the error body
            val code = response.status.value
            val json = networkJson

            if (code in 200..299) {
                Result.success(json.decodeFromString<NetworkArticle>(rawJsonStr))
            } else {
                val error = json.decodeFromString<ErrorResponse>(rawJsonStr)
                Result.failure(AppErrorMapper.toAppError(code, error))
            }
        } catch (e: IOException) {
            Result.failure(AppError.NetworkUnavailable)
        } catch (e: Exception) {
            Result.failure(AppError.Unknown)
        }
    }



    // ── KbNetworkRepository: mutating operations ─────────────────────────────

    override suspend fun moveToTrash(
        orgId: Long,
        ids: List<Long>
    ): Result<List<UpdateManyResult>> {
        // orgIdValue keeps the Long, which is turned into text only for processResponse.
        val session = createSession()
        val orgIdValue = orgId
        return try {
            // orgId goes in queryParams here, while most methods above pass it in the second
            // params map. The ids are sent as strings inside the trash body.
            val response = createSession().httpClientProvider.post(
                path = "articles/moveToTrash",
                queryParams = mapOf("orgId" to orgId),
                body = networkJson.encodeToString(
                    NetworkMoveToTrashBody.serializer(),
                    NetworkMoveToTrashBody(ids.map { id -> id.toString() })
                )
            )
            // The body is read before the status code is looked at; both branches decode it.
            val responseBody = session.processResponse(
                response,
                orgIdValue.toString()
            )
            // If a non-2xx body does not parse as ErrorResponse, decoding throws and the result
            // is AppError.Unknown rather than a mapped error.
            if (response.status.value in 200..299) {
                // The results list of UpdateManyResponse becomes the success value unchanged.
                val envelope = networkJson.decodeFromString(UpdateManyResponse.serializer(), responseBody)
                Result.success(envelope.results)
            } else {
                val json = networkJson
                val err = json.decodeFromString(ErrorResponse.serializer(), responseBody)
                Result.failure(AppErrorMapper.toAppError(response.status.value, err))
            }
        } catch (e: IOException) {
            Result.failure(AppError.NetworkUnavailable)
        } catch (e: Exception) {
            Result.failure(AppError.Unknown)
        }
    }

    /**
     * Turns one comment on a translation into a ticket. The path is built by concatenation, with
     * locale as the translation segment. The 2xx body is returned as a raw JsonObject rather than
     * a typed model.
     */
    override suspend fun addCommentAsTicket(
        orgId: Long,
        articleId: Long,
        locale: String,
        commentId: Long
    ): Result<JsonObject> {
        val session = createSession()
        val orgIdValue = orgId
        return try {
            val response = createSession().httpClientProvider.post(
                path = "articles/" + articleId + "/translations/" + locale + "/comments/" + commentId + "/convertAsTicket",
                queryParams = mapOf("orgId" to orgId)
            )
            val responseBody = session.processResponse(
                response,
                orgIdValue.toString()
            )
            val json = networkJson
            if (response.status.value in 200..299) {
                Result.success(json.decodeFromString(JsonObject.serializer(), responseBody))
            } else {
                val err = json.decodeFromString(ErrorResponse.serializer(), responseBody)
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
    ): Result<List<NetworkViewInsightsResponse>> {
        // Gathers view counts for one article from four sources in a single batchCall POST: agent
        // views, the help center, the web portal and the two mobile apps. The entries are sent in
        // that order. The decoded list is returned as the server gives it, with no reordering and
        // no matching by entryId.
        val session = createSession()
        val orgIdValue = orgId
        return try {
            val agentViewReq = buildInsightsRequest(
                articleId,
                datePeriod,
                "agentViewRequest",
                "AGENT_VIEW"
            )
            val helpCenterReq = buildInsightsRequest(
                articleId,
                datePeriod,
                "helpCenterRequest",
                "HELPCENTER"
            )
            val selfServicePortalReq = buildInsightsRequest(
                articleId,
                datePeriod,
                "asapWebRequest",
                "ASAP_WEB"
            )
            // The two mobile platforms are folded into one sub-request by joining them with a
            // comma.
            val mobileChannels =
                listOf("ASAP_ANDROID", "ASAP_IOS")
            val selfServiceMobileReq = buildInsightsRequest(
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
            val json = networkJson
            // BatchCallBody is generic, so its serializer needs the element serializer for
            // InsightsCountParams.
            val encodedBody = json.encodeToString(
                BatchCallBody.serializer(InsightsCountParams.serializer()),
                body
            )
            val response = createSession().httpClientProvider.post(
                path = "batchCall",
                queryParams = mapOf("orgId" to orgId),
                body = encodedBody
            )
            val responseBody = session.processResponse(
                response,
                orgIdValue.toString()
            )
            if (response.status.value in 200..299) {
                // The reply is read through NetworkResponse2 with an explicit list serializer, so
                // data is the list of insight responses.
                val wrapper = json.decodeFromString(
                    NetworkResponse2.Companion.serializer(ListSerializer(NetworkViewInsightsResponse.serializer())),
                    responseBody
                )
                Result.success(wrapper.data)
            } else {
                val err = json.decodeFromString(ErrorResponse.serializer(), responseBody)
                Result.failure(AppErrorMapper.toAppError(response.status.value, err))
            }
        } catch (e: IOException) {
            Result.failure(AppError.NetworkUnavailable)
        } catch (e: Exception) {
            Result.failure(AppError.Unknown)
        }
    }

    /**
     * Loads the change history of one translation. The body is decoded once as a list of raw
     * objects and once for the comments it carries. Each raw object then becomes a typed
     * NetworkHistoryEvent chosen by its event field.
     */
    override suspend fun fetchTranslationHistory(
        orgId: Long,
        articleId: Long,
        languageCode: String,
        events: List<String>,
        from: Int,
        limit: Int
    ): Result<List<NetworkHistoryEvent>> {
        val cid = createSession()
        val orgIdStr = orgId.toString()

        return try {
            val queryParams = mutableMapOf<String, Any>(
                "from" to from,
                "limit" to limit
            )
            // An empty events list leaves the filter out rather than sending an empty value.
            // Otherwise the names are joined with commas.
            if (events.isNotEmpty()) {
                queryParams["events"] = events.joinToString(",")
            }

            val response = createSession().httpClientProvider.get(
                path = "articles/$articleId/translations/$languageCode/history",
                params = mapOf("orgId" to orgId),
                queryParams = queryParams
            )

            val bodyStr = cid.processResponse(response, orgIdStr)

            if (response.status.value in 200..299) {
                // 1. Decode the generic event index list and the per-page comment list separately.
                val indexList = networkJson.decodeFromString(
                    NetworkResponse.serializer(JsonObject.serializer()),
                    bodyStr
                )
                // This second decode of the same text reaches the comments that the comment events
                // refer to by id.
                val def = networkJson.decodeFromString(NetworkHistoryCommentResponse.serializer(), bodyStr)
                val mappedEvents = mutableListOf<NetworkHistoryEvent>()

                // 2. Map each raw event to its typed event by its "event" field
                indexList.data.forEach { rawElem ->
                    val rawEvent = rawElem.jsonObject
                    // Entries without an event field are skipped, so the returned list can be
                    // shorter than data.
                    val eventType = rawEvent["event"]?.jsonPrimitive?.content ?: return@forEach

                    // Each event string selects its own subtype serializer and must match the
                    // server text exactly. Any other value falls to CommonEvent at the end, so an
                    // unlisted event type is still returned instead of being dropped.
                    when (eventType) {
                        "VERSION_UPDATED" -> mappedEvents.add(
                            networkJson.decodeFromJsonElement(
                                NetworkHistoryEvent.VersionUpdated.serializer(),
                                rawEvent
                            )
                        )

                        "COMMENTS_ADDED" -> {
                            val baseEvent = networkJson.decodeFromJsonElement(
                                NetworkHistoryEvent.CommentAdded.serializer(),
                                rawEvent
                            )
                            // The comment is looked up by id in the second decode. For
                            // addedCommentId 42, the comment whose id is 42 is re-encoded to a
                            // JsonObject and attached. When no comment matches, the event is added
                            // without it.
                            def.comments.find { it.id == baseEvent.addedCommentId }
                                ?.let { comment ->
                                    baseEvent.addedCommentData =
                                        networkJson
                                            .encodeToJsonElement(NetworkHistoryComment.serializer(), comment)
                                            .jsonObject
                                }
                            mappedEvents.add(baseEvent)
                        }

                        "TRANSLATION_STATE_UPDATED" -> mappedEvents.add(
                            networkJson.decodeFromJsonElement(
                                NetworkHistoryEvent.TranslationStateUpdated.serializer(),
                                rawEvent
                            )
                        )
                        "TAGS_EDITED" -> mappedEvents.add(
                            networkJson.decodeFromJsonElement(
                                NetworkHistoryEvent.TagsUpdated.serializer(),
                                rawEvent
                            )
                        )
                        "SEO_STATUS_CHANGED" -> mappedEvents.add(
                            networkJson.decodeFromJsonElement(
                                NetworkHistoryEvent.SeoStatusChanged.serializer(),
                                rawEvent
                            )
                        )
                        "SECTION_CHANGED" -> mappedEvents.add(
                            networkJson.decodeFromJsonElement(
                                NetworkHistoryEvent.SectionChanged.serializer(),
                                rawEvent
                            )
                        )
                        "VERSION_CREATED" -> mappedEvents.add(
                            networkJson.decodeFromJsonElement(
                                NetworkHistoryEvent.VersionCreated.serializer(),
                                rawEvent
                            )
                        )

                        "COMMENT_TRASHED" -> {
                            val baseEvent = networkJson.decodeFromJsonElement(
                                NetworkHistoryEvent.CommentTrashed.serializer(),
                                rawEvent
                            )
                            // This uses the same lookup as for added comments, keyed by
                            // trashedCommentId and stored in trashedCommentData.
                            def.comments.find { it.id == baseEvent.trashedCommentId }
                                ?.let { comment ->
                                    baseEvent.trashedCommentData =
                                        networkJson
                                            .encodeToJsonElement(NetworkHistoryComment.serializer(), comment)
                                            .jsonObject
                                }
                            mappedEvents.add(baseEvent)
                        }

                        "METRICS_CLEARED" -> mappedEvents.add(
                            networkJson.decodeFromJsonElement(
                                NetworkHistoryEvent.MetricsCleared.serializer(),
                                rawEvent
                            )
                        )
                        "TRANSLATION_OWNER_CHANGED" -> mappedEvents.add(
                            networkJson.decodeFromJsonElement(
                                NetworkHistoryEvent.TranslationOwnerChanged.serializer(),
                                rawEvent
                            )
                        )
                        "TRANSLATION_SOURCE_LANGUAGE_UPDATED" -> mappedEvents.add(
                            networkJson.decodeFromJsonElement(
                                NetworkHistoryEvent.TranslationSourceLanguageUpdated.serializer(),
                                rawEvent
                            )
                        )
                        "SEO_TITLE_CHANGED" -> mappedEvents.add(
                            networkJson.decodeFromJsonElement(
                                NetworkHistoryEvent.SeoTitleUpdated.serializer(),
                                rawEvent
                            )
                        )
                        "TRANSLATION_SOURCE_VERSION_UPDATED" -> mappedEvents.add(
                            networkJson.decodeFromJsonElement(
                                NetworkHistoryEvent.TranslationSourceVersionUpdated.serializer(),
                                rawEvent
                            )
                        )
                        "TAGS_DELETED" -> mappedEvents.add(
                            networkJson.decodeFromJsonElement(
                                NetworkHistoryEvent.TagsDeleted.serializer(),
                                rawEvent
                            )
                        )
                        "TITLE_EDITED" -> mappedEvents.add(
                            networkJson.decodeFromJsonElement(
                                NetworkHistoryEvent.TitleEdited.serializer(),
                                rawEvent
                            )
                        )

                        "COMMENTS_EDITED" -> {
                            val baseEvent = networkJson.decodeFromJsonElement(
                                NetworkHistoryEvent.CommentEdited.serializer(),
                                rawEvent
                            )
                            // This uses the same lookup again, keyed by editedCommentId and stored
                            // in editedCommentData.
                            def.comments.find { it.id == baseEvent.editedCommentId }
                                ?.let { comment ->
                                    baseEvent.editedCommentData =
                                        networkJson
                                            .encodeToJsonElement(NetworkHistoryComment.serializer(), comment)
                                            .jsonObject
                                }
                            mappedEvents.add(baseEvent)
                        }

                        "PERMALINK_EDITED" -> mappedEvents.add(
                            networkJson.decodeFromJsonElement(
                                NetworkHistoryEvent.PermalinkEdited.serializer(),
                                rawEvent
                            )
                        )
                        "STATUS_CHANGED" -> mappedEvents.add(
                            networkJson.decodeFromJsonElement(
                                NetworkHistoryEvent.StatusChanged.serializer(),
                                rawEvent
                            )
                        )
                        "VERSION_REVERTED" -> mappedEvents.add(
                            networkJson.decodeFromJsonElement(
                                NetworkHistoryEvent.VersionReverted.serializer(),
                                rawEvent
                            )
                        )
                        "DISPALY_PERMISSION_CHANGED" -> mappedEvents.add(
                            networkJson.decodeFromJsonElement(
                                NetworkHistoryEvent.DisplayPermissionUpdated.serializer(),
                                rawEvent
                            )
                        )
                        "TAGS_ADDED" -> mappedEvents.add(
                            networkJson.decodeFromJsonElement(
                                NetworkHistoryEvent.TagsAdded.serializer(),
                                rawEvent
                            )
                        )

                        else -> mappedEvents.add(
                            networkJson.decodeFromJsonElement(
                                NetworkHistoryEvent.CommonEvent.serializer(),
                                rawEvent
                            )
                        )
                    }
                }
                // The events keep the order of the data list.
                Result.success(mappedEvents)
            } else {
                // If the error body does not match ErrorResponse, decoding throws. The failure
                // then surfaces as AppError.Unknown and the HTTP status is not passed on.
                val errorBody = networkJson.decodeFromString(
                    ErrorResponse.serializer(),
                    bodyStr
                )
                Result.failure(AppErrorMapper.toAppError(response.status.value, errorBody))
            }
        } catch (e: IOException) {
            Result.failure(AppError.NetworkUnavailable)
        } catch (e: Exception) {
            Result.failure(AppError.Unknown)
        }
    }



    /**
     * Fetches one translation at the requested version. The version's API value and the joined
     * include list are always sent, the include list even when it is empty.
     */
    override suspend fun fetchTranslation(
        orgId: Long,
        articleId: Long,
        translationId: String,
        version: ArticleVersion,
        include: List<String>
    ): Result<NetworkArticle> {
        val session = createSession()
        val orgIdText = orgId.toString()
        return try {
            val query = mutableMapOf(
                "version" to version.getApiValue(),
                "include" to include.joinToString(",") { it }
            )

            val response = createSession().httpClientProvider
                .get(
                    "articles/$articleId/translations/$translationId",
                    mapOf("orgId" to orgId),
                    query
                )

            val body = session.processResponse(response, orgIdText)

            val status = response.status.value
            if (status in 200..299) {
                Result.success(
                    networkJson.decodeFromString<NetworkArticle>(body)
                )
            } else {
                val error = networkJson.decodeFromString<ErrorResponse>(body)
                Result.failure(AppErrorMapper.toAppError(response.status.value, error))
            }

        } catch (io: IOException) {
            Result.failure(AppError.NetworkUnavailable)
        } catch (e: Exception) {
            Result.failure(AppError.Unknown)
        }
    }

    /**
     * Posts feedback on one translation. The text goes in NetworkAddFeedbackBody, and the 2xx body
     * is decoded as a NetworkArticleFeedback.
     */
    override suspend fun addFeedback(
        orgId: Long,
        articleId: Long,
        translationId: String,
        comment: String
    ): Result<NetworkArticleFeedback> {
        val session = createSession()
        val orgIdText = orgId.toString()
        return try {
            val requestBody = networkJson
                .encodeToString(
                    NetworkAddFeedbackBody(comment)
                )

            val response = createSession().httpClientProvider
                .post(
                    "articles/$articleId/translations/$translationId/feedbacks",
                    mapOf("orgId" to orgId),
                    body = requestBody
                )

            val body = session.processResponse(response, orgIdText)

            val status = response.status.value
            if (status in 200..299) {
                Result.success(
                    networkJson.decodeFromString<NetworkArticleFeedback>(body)
                )
            } else {
                val error = networkJson.decodeFromString<ErrorResponse>(body)
                Result.failure(AppErrorMapper.toAppError(response.status.value, error))
            }

        } catch (io: IOException) {
            Result.failure(AppError.NetworkUnavailable)
        } catch (e: Exception) {
            Result.failure(AppError.Unknown)
        }
    }

    /**
     * Resets the insight metrics of one translation for the chosen actions, sent by their enum
     * names. For example, [VIEW] sends a list holding the single name VIEW, and an empty list
     * sends an empty action list.
     */
    override suspend fun resetInsights(
        orgId: Long,
        articleId: Long,
        translationId: String,
        actions: List<ArticleAction>
    ): Result<Boolean> {
        val session = createSession()
        val orgIdText = orgId.toString()
        return try {
            val actionNames = actions.map { it.name }
            val requestBody = networkJson.encodeToString(
                NetworkResetMetricsBody(
                    action = actionNames
                )
            )

            val response = createSession().httpClientProvider
                .post(
                    "articles/$articleId/translations/$translationId/insights/reset",
                    mapOf("orgId" to orgId),
                    body = requestBody
                )

            // The body is always read; it is only parsed when the call failed.
            val body = session.processResponse(response, orgIdText)

            val status = response.status.value
            if (status in 200..299) {
                Result.success(true)
            } else {
                val error = networkJson.decodeFromString<ErrorResponse>(body)
                Result.failure(AppErrorMapper.toAppError(response.status.value, error))
            }

        } catch (io: IOException) {
            Result.failure(AppError.NetworkUnavailable)
        } catch (e: Exception) {
            Result.failure(AppError.Unknown)
        }
    }


    /**
     * Lists help centers. skipPermissionCheck=true goes in the same params map as orgId, and the
     * list is read from the NetworkResponse2 envelope.
     */
    override suspend fun fetchHelpCenter(orgId: Long): Result<List<HelpCenter>> {
        val session = createSession()
        return try {
            val response =  createSession().httpClientProvider.get(
                "helpCenters",
                mapOf("orgId" to orgId, "skipPermissionCheck" to true)
            )

            val body = session.processResponse(response, orgId.toString())
            val jsonDeserializer = networkJson

            // Only 2xx responses carry the payload; anything else is an error body
            if (response.status.value in 200..299) {
                val result = jsonDeserializer.decodeFromString(NetworkResponse2.serializer(ListSerializer(HelpCenter.serializer())), body).data
                Result.success(result)
            } else {
                // If the error body does not match ErrorResponse, the decode throws and the
                // result becomes AppError.Unknown.
                val errorBody = jsonDeserializer.decodeFromString(ErrorResponse.serializer(), body)
                Result.failure(AppErrorMapper.toAppError(response.status.value, errorBody))
            }
        } catch (e: IOException) { Result.failure(AppError.NetworkUnavailable)}
        catch (e: Exception) { Result.failure(AppError.Unknown)}
    }

    /**
     * Discards the drafts of the given translations in one POST. The ids reuse
     * NetworkMoveToTrashBody as a list of strings, and the UpdateManyResponse results are
     * returned.
     */
    override suspend fun discardDrafts(orgId: Long, translationIds: List<Long>):Result<List<UpdateManyResult>> {
        val session = createSession()
        return  try {
            val body = NetworkMoveToTrashBody(
                translationIds.map { it.toString() })
            val jsonSerializer = networkJson
            val requestBody = jsonSerializer.encodeToString(NetworkMoveToTrashBody.serializer(), body)
            val response = createSession().httpClientProvider.post(
                "articleTranslations/discardDrafts",
                mapOf("orgId" to orgId),
                body = requestBody
            )
            val responseBody = session.processResponse(response, orgId.toString())
            if (response.status.value in 200..299) {
                val result = jsonSerializer.decodeFromString(UpdateManyResponse.serializer(), responseBody)
                Result.success(result.results)

            } else {
                val errorBody = jsonSerializer.decodeFromString(ErrorResponse.serializer(), responseBody)
                Result.failure(AppErrorMapper.toAppError(response.status.value, errorBody))
            }

    } catch (e: IOException) { Result.failure(AppError.NetworkUnavailable) }
        catch (e: Exception) { Result.failure(AppError.Unknown) }
    }

    /**
     * Saves a resolution for one feedback entry. The content type is sent by its enum name, not as
     * plainText or html as in the comment calls. The 2xx body is returned as a raw JsonObject.
     */
    override suspend fun updateResolution(
        orgId: Long,
        commentId: Long,
        content: String,
        contentType: ContentType
    ): Result<JsonObject> {
        val session = createSession()
        return  try {
            val body = NetworkFeedbackResolutionBody(
                content,
                contentType.name
            )
            val jsonSerializer = networkJson
            val requestBody = jsonSerializer.encodeToString(NetworkFeedbackResolutionBody.serializer(), body)
            val response = createSession().httpClientProvider.post(
                "articleFeedbacks/$commentId/resolution",
                mapOf("orgId" to orgId),
                body = requestBody
            )
            val responseBody = session.processResponse(response, orgId.toString())
            if (response.status.value in 200..299) {
                val result = jsonSerializer.decodeFromString(JsonObject.serializer(), responseBody)
                Result.success(result)
            } else {
                val errorBody = jsonSerializer.decodeFromString(ErrorResponse.serializer(), responseBody)
                Result.failure(AppErrorMapper.toAppError(response.status.value, errorBody))
            }
        } catch (e: IOException) {
            Result.failure(AppError.NetworkUnavailable)
        }catch (e: Exception) { Result.failure(AppError.Unknown) }
    }

    /**
     * networkJson is a getter, so each use calls DateTimeUtils.getJson() again. Locals such as val
     * json = networkJson keep a single result for the rest of a method.
     */
    private companion object {
        /** The JSON format of the knowledge-base responses and request bodies. */
        val networkJson: Json get() = DateTimeUtils.getJson()
    }
}
