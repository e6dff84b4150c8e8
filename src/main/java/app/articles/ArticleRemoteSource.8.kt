package app.articles

import api.ApiProvider
import com.zoho.desk.constants.ArticleStatus
import com.zoho.desk.constants.Expiry
import com.zoho.desk.constants.Permission
import com.zoho.desk.constants.SortCriteria
import com.zoho.desk.constants.SortOrder
import com.zoho.desk.constants.TranslationState
import com.zoho.desk.data.network.common.AppError
import com.zoho.desk.data.network.common.AppErrorMapper
import com.zoho.desk.data.network.common.ErrorResponse
import network.model.NetworkArticle
import network.NetworkClient
import response.ListResponse
import java.io.IOException

internal class ArticleRemoteSource(
    private val articleCache: ArticleCache,
    private val apiClient: AuthProvider,
    private val apiProvider: ApiProvider,
    private val enabled: Boolean,
    private val dispatcher: ApiDependency,
    private val httpClient: v20.a_2,
) : KbNetworkRepository {

    private val networkClientLazy: Lazy<NetworkClient> = lazy { createNetworkClient(this) }

    private companion object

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
        val processor = networkClient()
        val orgIdText = orgId.toString()

        val result: Result<List<NetworkArticle>> = try {
            val params = mutableMapOf<String, Any>(
                "categoryId" to categoryId,
                "locale" to locale,
                "include" to include.joinToString(",") { it },
                "from" to from,
                "limit" to limit,
            )
            // Optional filters are added only when set, so the server never receives keys for
            // unused filters.
            if (status != null) params["status"] = status.apiValue
            if (permission != null) params["permission"] = permission.apiValue
            if (authorId != null) params["authorId"] = authorId

            val sortField = when (sortBy) {
                SortCriteria.CREATED_TIME -> "createdTime"
                SortCriteria.MODIFIED_TIME -> "modifiedTime"
            }
            // A leading minus asks for descending order. For example, MODIFIED_TIME with
            // DESCENDING is sent as "-modifiedTime".
            params["sortBy"] = if (sortOrder == SortOrder.DESCENDING) "-$sortField" else sortField

            if (expiryState != null) {
                val expiryStart = nowIsoString()
                val rangeEnd = when (expiryState) {
                    Expiry.TODAY -> endOfTodayIsoString().also { expiryEnd = it }
                    Expiry.NEXT_7_DAYS -> daysFromNowIsoString(7).also { expiryEnd = it }
                    Expiry.NEXT_30_DAYS -> daysFromNowIsoString(30).also { expiryEnd = it }
                }
                // Sent as "start,end", with start being the current time. Only the end of the
                // range is kept for stamping the results.
                params["expiryTimeRange"] = "$expiryStart,$rangeEnd"
            }
            if (translationStatus != null) params["translationStatus"] = translationStatus.apiValue

            val response = networkClientOf(this).apiService().get(
                "articleTranslations",
                mapOf("orgId" to orgId),
                params
            )
            // The body is read before the status check so that it can be decoded either as the
            // article list or as an ErrorResponse.
            val body = processor.readBody(response, orgIdText)
            val statusCode = response.f().e0()
            // Only 2xx codes count as success. Any other code goes through AppErrorMapper together
            // with the decoded error body.
            if (200 <= statusCode && statusCode < 300) {
                val json = networkJson()
                json.a()
                Result.success(json.b(ListResponse.serializer(NetworkArticle.serializer()), body).data)
            } else {
                val json = networkJson()
                json.a()
                val error = json.b(ErrorResponse.serializer(), body)
                Result.failure(AppErrorMapper.fromResponse(response.f().e0(), error))
            }
        } catch (e: IOException) {
            // IOException has to be caught before Exception so that transport failures stay
            // NetworkError. Any other throw, such as a body that does not decode, becomes
            // UnknownError.
            Result.failure(AppError.NetworkError)
        } catch (e: Exception) {
            Result.failure(AppError.UnknownError)
        }

        // On success every article's expirationDate is replaced with expiryEnd. With no
        // expiryState that value is null, so any date the server sent is cleared as well.
        if (result.isSuccess) {
            // A successful result holding null is treated as an empty list.
            val items = result.getOrNull() ?: emptyList()
            val updated = mutableListOf<NetworkArticle>()
            items.map { updated.add(it.copy(expirationDate = expiryEnd)) }
            return Result.success(updated)
        }
        return result
    }

    override suspend fun scheduleAutoTranslate(
        orgId: Long,
        articleId: Long,
    ): Result<NetworkArticle> {
        val processor = networkClient()
        val orgIdText = orgId.toString()

        return try {
            val response = networkClientOf(this).apiService().post(
                "articles/$articleId/scheduleAutoTranslate",
                mapOf("orgId" to orgId)
            )
            val body = processor.readBody(response, orgIdText)
            val statusCode = response.f().e0()
            if (200 <= statusCode && statusCode < 300) {
                val json = networkJson()
                json.a()
                Result.success(json.b(NetworkArticle.serializer(), body))
            } else {
                val json = networkJson()
                json.a()
                val error = json.b(ErrorResponse.serializer(), body)
                Result.failure(AppErrorMapper.fromResponse(response.f().e0(), error))
            }
        } catch (e: IOException) {
            Result.failure(AppError.NetworkError)
        } catch (e: Exception) {
            Result.failure(AppError.UnknownError)
        }
    }
}
