/*
 * Fetches bots from the remote /bots endpoint with a form POST and turns the HTTP outcome into a
 * DataSourceResult marked as remote. The form is built from optional paging, a modified-after
 * filter and bot ids. The request sender decrypts the body, which is then parsed into a private
 * wrapper. Success carries a Pair of the bot list and the server's hasMore flag.
 */
package app.bots.repository

import app.agent.photo.HttpRequestSender
import app.agent.photo.PageRequest
import app.agent.photo.HttpClientFactory
import app.agent.photo.ZIMErrorFactory
import com.zoho.im.core.base.domain.repository.ZIMDataSourceType
import data.result.DataSourceResult
import data.result.ErrorResult
import data.result.SuccessResult
import io.ktor.http.HttpStatusCode
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import zim.model.Bot

class BotRemoteDataSourceImpl(private val networkHelper:HttpRequestSender)
    : RemoteSearchSource {


    /**
     * Response shape: a nullable bot array under "data" plus a hasMore flag.
     */
    @Serializable
    @SerialName("com.zoho.im.core.bots.BotsRemoteRepositoryImpl.GetBotsResponse")
    private class GetBotsResponse(
        @SerialName("data") val bots: Array<Bot>?,
        val hasMore: Boolean,
    )

    override suspend fun searchRemote(
        pageRequest: PageRequest?,
        modifiedAfter: String?,
        ids: List<String>?
    ): DataSourceResult {
        val params = HashMap<String, Any?>()
        /**
         * Paging is optional; a page with offset 20 and count 10 sends from=20 and limit=10.
         */
        if (pageRequest != null) {
            params["from"] = pageRequest.offset
            params["limit"] = pageRequest.count
        }
        /**
         * The key is set even when the value is null.
         */
        params["modifiedAfter"] = modifiedAfter

        /**
         * Ids are sent only when the list is non-empty, joined by commas, so ["a","b"] becomes
         * botIds=a,b.
         */
        if ((ids?.isNotEmpty() == true)) {
            params["botIds"] = ids.joinToString(",")

        }

        val method = "getBots"
        /**
         * A null response becomes an error result instead of an exception.
         */
        val httpResponse = networkHelper.postForm("/bots", params)
            ?: return ErrorResult(
                ZIMErrorFactory.remoteMessageError(method, "httpResponse is null"),
                ZIMDataSourceType.REMOTE
            )

        val status = httpResponse.status
        when (status) {
            HttpStatusCode.OK -> {
                val responseBody = networkHelper.decryptBodyBytes(httpResponse)
                try {
                    val response =
                        HttpClientFactory.json.decodeFromString(GetBotsResponse.serializer(), responseBody)
                    return SuccessResult(
                        Pair(
                            response.bots?.asList() ?: emptyList(),
                            response.hasMore
                        ),
                        ZIMDataSourceType.REMOTE
                    )
                } catch (e: Exception) {
                    // A parse failure keeps the raw body and the exception in the error.
                    return ErrorResult(
                        ZIMErrorFactory.responseError(
                            method,
                            httpResponse,
                            responseBody,
                            e
                        ), ZIMDataSourceType.REMOTE
                    )
                }
            }
            // No Content counts as success with no bots and no further pages.
            HttpStatusCode.NoContent -> {
                return SuccessResult(
                    Pair(emptyList<Bot>(), false),
                    ZIMDataSourceType.REMOTE
                )
            }
            else -> {
                return ErrorResult(
                    ZIMErrorFactory.networkError(method, httpResponse),
                    ZIMDataSourceType.REMOTE
                )
            }
        }


    }
}
