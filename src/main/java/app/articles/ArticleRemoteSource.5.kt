package app.articles

import app.api.ApiService
import app.response2.ChatResponseProcessor
import com.zoho.desk.data.network.common.AppError
import com.zoho.desk.data.network.common.AppErrorMapper
import com.zoho.desk.data.network.common.ErrorResponse2
import http.HttpClient
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.double
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.int
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long
import kotlinx.serialization.json.longOrNull
import network.model.NetworkArticle
import network.model.NetworkKBPreference
import network2.NetworkResponse2
import java.io.IOException

// Loads knowledge-base preferences and runs article searches over the REST client.
class ArticleRemoteSource(
    private val apiClient: Repository,
    private val guard: ArticleMapper,
    private val apiService: ApiService,
    private val store: ArticleStore,
    private val dispatcher: HttpClient,
    private val apiLazy: Lazy<ChatResponseProcessor>
) : ArticleDataSource {
    private companion object

    override suspend fun getKbPreferences(orgId: Long): Result<List<NetworkKBPreference>> {
        val session = createSession()
        val tag = orgId.toString()
        return try {
            val response = getApiClient().getHttpClientProvider().get("kbPreferences", mapOf("orgId" to orgId))
            val body = session.processResponse(response, tag)
            // Only a 2xx body is read as a preference map. Any other status is decoded as
            // ErrorResponse2, and if that decode throws, the failure falls through to
            // AppError.Unknown.
            if (response.client().statusCode() in 200..299) {
                val json = JsonFactory.json.decodeFromString<Map<String, JsonElement>>(body)
                // Unwrap each primitive into its native type; JSON null stays null, anything else is kept as text.
                val preferences = json.mapValues { (_, value) ->
                    when {
                        // Quoted values stay text even when they read as "true" or "5", because
                        // this branch is tested first.
                        value.jsonPrimitive.isString -> value.jsonPrimitive.content
                        // Booleans are tried before numbers. The order of the numeric checks below
                        // picks the narrowest type: 5 becomes Int, 3000000000 becomes Long, 1.5
                        // becomes Double.
                        value.jsonPrimitive.booleanOrNull != null -> value.jsonPrimitive.boolean
                        value.jsonPrimitive.intOrNull != null -> value.jsonPrimitive.int
                        value.jsonPrimitive.longOrNull != null -> value.jsonPrimitive.long
                        value.jsonPrimitive.doubleOrNull != null -> value.jsonPrimitive.double
                        value.jsonPrimitive.isString -> value.jsonPrimitive.content
                        // JsonNull fails every check above, since its content "null" parses as no
                        // boolean or number, so it reaches this branch and maps to null.
                        value is JsonNull -> null
                        else -> value.toString()
                    }
                }
                // Every key becomes one preference, and all of them carry the same orgId as their
                // id.
                Result.success(preferences.map { (key, value) ->
                    NetworkKBPreference(
                        id = orgId,
                        keyName = key,
                        value = value
                    )
                })
            } else {
                val errorResponse = JsonFactory.json.decodeFromString<ErrorResponse2>(body)
                Result.failure(AppErrorMapper.toAppError(response.client().statusCode(), errorResponse))
            }
        } catch (e: IOException) {
            // IOException must be caught before Exception, or network failures would be reported
            // as Unknown.
            Result.failure(AppError.NetworkUnavailable)
        } catch (e: Exception) {
            Result.failure(AppError.Unknown)
        }
    }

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
        // Without articlesOnly, the translations endpoint is searched with the text under
        // "searchString" and trashed entries excluded. With it, articles/search takes the text
        // under "_all" and sends no trash filter.
        if (!articlesOnly) {
            return try {
                val queryParams = mutableMapOf<String, Any>(
                    "searchString" to searchString,
                    "isTrashed" to false,
                    "from" to from,
                    "limit" to limit
                )
                if (departmentId != null) {
                    // The department filter is sent as text and left out entirely when
                    // departmentId is null.
                    queryParams["departmentId"] = departmentId.toString()
                }
                val response = getApiClient().getHttpClientProvider().fetch("articleTranslations/search", mapOf("orgId" to orgId), queryParams)
                val body = session.processResponse(response, tag)
                if (response.client().statusCode() in 200..299) {
                    // Only the data list of the response envelope is returned to the caller.
                    Result.success(JsonFactory.json.decodeFromString(NetworkResponse2.serializer(NetworkArticle.serializer()), body).data)
                } else {
                    val errorResponse = JsonFactory.json.decodeFromString<ErrorResponse2>(body)
                    Result.failure(AppErrorMapper.toAppError(response.client().statusCode(), errorResponse))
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
                val response = getApiClient().getHttpClientProvider().fetch("articles/search", mapOf("orgId" to orgId), queryParams)
                val body = session.processResponse(response, tag)
                if (response.client().statusCode() in 200..299) {
                    Result.success(JsonFactory.json.decodeFromString(NetworkResponse2.serializer(NetworkArticle.serializer()), body).data)
                } else {
                    val errorResponse = JsonFactory.json.decodeFromString<ErrorResponse2>(body)
                    Result.failure(AppErrorMapper.toAppError(response.client().statusCode(), errorResponse))
                }
            } catch (e: IOException) {
                Result.failure(AppError.NetworkUnavailable)
            } catch (e: Exception) {
                Result.failure(AppError.Unknown)
            }
        }
    }

}
