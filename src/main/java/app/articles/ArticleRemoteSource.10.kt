package app.articles

import app.dispatch.KbIODispatcher
import app.network.ApiClient
import app.response2.ChatResponseProcessor
import com.zoho.desk.constants.ArticleAction
import com.zoho.desk.constants.ArticleActionSource
import com.zoho.desk.constants.CategorySortOrder
import com.zoho.desk.constants.UserType
import com.zoho.desk.data.network.common.AppError
import com.zoho.desk.data.network.common.AppErrorMapper
import com.zoho.desk.data.network.common.ErrorResponse2
import network.model.NetworkCategory
import network.model.NetworkInteractedUserWithAction
import network2.NetworkResponse2
import java.io.IOException

// Remote source for articles. Fetches the users who interacted with an article and the
// category tree, and reads their responses.
class ArticleRemoteSource(
    private val articleCache: ArticleCache,
    private val translationCache: TranslationCache,
    private val apiClient: ApiClient,
    private val mapper: ArticleMapper,
    private val dispatcher: KbIODispatcher,
    private val apiLazy: Lazy<ChatResponseProcessor>,
) : KbNetworkRepository {

    private companion object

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
        // createSession runs outside the try, so anything it throws propagates to the caller
        // instead of coming back as a failed Result.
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
            // Only VIEW sends articleId and locale as query parameters. Every other action carries
            // them in the path chosen below instead.
            if (action == ArticleAction.VIEW) {
                params["articleId"] = articleId
                params["locale"] = locale
            }
            // A null source and ALL both leave actionSource out of the query. ASAP_SDK expands to
            // "ASAP_ANDROID,ASAP_IOS" so both platforms are matched.
            actionSource?.let {
                when (it) {
                    ArticleActionSource.ALL -> {}
                    ArticleActionSource.ASAP_SDK -> params["actionSource"] =
                        listOf("ASAP_ANDROID", "ASAP_IOS").joinToString(",")

                    else -> params["actionSource"] = it.name
                }
            }
            val apiResponse = getApiClient(this).httpClientProvider.get(
                path = if (action == ArticleAction.VIEW) {
                    "articleInsights/interactedUsers"
                } else {
                    "articles/$articleId/translations/$locale/interactedUsers"
                },
                params = mapOf("orgId" to orgId),
                queryParams = params,
            )
            // The body is read once, before branching, so the success and error paths both decode
            // the same text.
            val rawResponse = session.processResponse(apiResponse, orgIdText)

            when (apiResponse.f().e0()) {
                in 200..299 -> {
                    val parsed = RESTApiClient.json.decodeFromString(
                        NetworkResponse2.serializer(NetworkInteractedUserWithAction.serializer()), rawResponse
                    )
                    // Only the data list of the envelope is returned, and its other fields are
                    // dropped.
                    Result.success(parsed.data)
                }

                else -> {
                    // A non-2xx body that does not decode as ErrorResponse2 throws a non-IO
                    // exception, so the caller gets AppError.Unknown rather than a mapped error.
                    val error = RESTApiClient.json.decodeFromString(
                        ErrorResponse2.serializer(), rawResponse
                    )
                    Result.failure(AppErrorMapper.toAppError(apiResponse.f().e0(), error))
                }
            }
        } catch (e: IOException) {
            Result.failure(AppError.NetworkUnavailable)
        } catch (e: Exception) {
            Result.failure(AppError.Unknown)
        }
    }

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
            // The includes are joined with commas, so ["a", "b"] is sent as "a,b".
            val params = mutableMapOf<String, Any>(
                "include" to includes.joinToString(separator = ",") { it },
                "sortBy" to sortBy.apiValue
            )


            // Unlike fetchInteractedUsers, a null locale is left out of the map entirely.
            locale?.let { params["locale"] = it }

            val apiResponse = getApiClient(this).httpClientProvider.get(
                path = "kbRootCategories/$categoryId/categoryTree",
                params = mapOf("orgId" to orgId),
                queryParams = params,
            )

            val rawResponse = session.processResponse(apiResponse, orgIdText)

            when (apiResponse.f().e0()) {
                in 200..299 -> {
                    val parsed = RESTApiClient.json.decodeFromString(
                        NetworkCategory.serializer(), rawResponse
                    )
                    Result.success(parsed)
                }

                else -> {
                    val error = RESTApiClient.json.decodeFromString(
                        ErrorResponse2.serializer(), rawResponse
                    )
                    Result.failure(AppErrorMapper.toAppError(apiResponse.f().e0(), error))
                }
            }
        } catch (e: IOException) {
            Result.failure(AppError.NetworkUnavailable)
        } catch (e: Exception) {
            Result.failure(AppError.Unknown)
        }
    }



}
