package app.relations

import ai.result.Result2
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.util.ApiHttpClient
import com.zoho.support.util.ZDeskAPIException
import com.zoho.support.util.ZDeskAPIHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import network.NetworkUtils
import org.json.JSONArray
import org.json.JSONObject

/**
 * The network side of [RelatedRecordRepository]: the paths of the contact and account resources
 * and the calls that send them, each with the org id header. Paths are relative to the API base
 * URL; a call answers Success with the parsed body or Failure with the server's error.
 */
class ApiClient(private val http: ApiHttpClient = ApiHttpClient.instance) {

    fun isNetworkAvailable(): Boolean = NetworkUtils.isNetworkAvailable()

    fun contactListPath(): String = "contacts"
    fun accountListPath(): String = "accounts"
    fun contactByIdPath(contactId: Long): String = "contacts/$contactId"
    fun accountByIdPath(accountId: Long): String = "accounts/$accountId"
    fun contactSearchPath(): String = "contacts/search"
    fun accountSearchPath(): String = "accounts/search"
    fun advancedSearchPath(): String = "advancedSearch"
    fun contactsByIdsPath(): String = "contacts/contactsByIds"
    fun moduleRelationPath(relations: String): String = relations
    fun accountRelatedPath(): String = "CRMAccount"
    fun contactRelatedPath(): String = "CRMContact"
    fun fieldPath(relatedId: Long, type: String, field: String): String = "$type/$relatedId/$field"
    fun departmentPath(type: String, id: Long): String = "$type/$id/statistics"

    /** GET of one record; the feature flags go as headers. */
    suspend fun getRecord(
        path: String, orgId: String, params: HashMap<String, String>, headers: HashMap<String, String>
    ): Result2<JSONObject> = call {
        toObject(http.getWithQueryAndHeaders(url(path), orgId, params, headers))
    }

    suspend fun getList(path: String, orgId: String, params: HashMap<String, String>): Result2<JSONObject> = call {
        toObject(http.getWithQuery(url(path), orgId, params))
    }

    /** POST of a JSON body whose answer is a list: a bare array, or the "data" array of an object. */
    suspend fun postJson(path: String, orgId: String, body: String): Result2<JSONArray> = call {
        val text = http.postJson(url(path), body, orgId)?.trim().orEmpty()
        when {
            text.startsWith("[") -> JSONArray(text)
            text.isEmpty() -> JSONArray()
            else -> JSONObject(text).optJSONArray("data") ?: JSONArray()
        }
    }

    suspend fun putRelated(path: String, orgId: String, body: String): Result2<JSONObject> = call {
        toObject(http.putJson(url(path), body, orgId))
    }

    suspend fun postBatch(path: String, orgId: String, body: String): Result2<JSONObject> = call {
        toObject(http.postJson(url(path), body, orgId))
    }

    private fun url(path: String): String = ZDeskAPIHandler.getUrl(32) + path

    private fun toObject(body: String?): JSONObject =
        if (body.isNullOrBlank()) JSONObject() else JSONObject(body)

    private suspend fun <T> call(block: () -> T): Result2<T> = withContext(Dispatchers.IO) {
        try {
            Result2.Success(block())
        } catch (e: ZDeskAPIException) {
            Result2.Failure(ErrorResponse(e))
        } catch (e: Exception) {
            Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.DOWNLOAD_FAILED, e.message.toString()))
        }
    }
}
