/*
 * Fetches canned-message data over HTTP for the suspending data-source contract: one call loads
 * the WhatsApp template languages, the other loads a single canned message by id. Both follow the
 * same path through the shared request sender: send the request, stop on a null response or a
 * non-OK status, decrypt the body, and then decode it as JSON. Every outcome is returned as a
 * SuccessResult or an ErrorResult tagged with the REMOTE source type. Only decoding failures are
 * caught here, so exceptions thrown while sending or decrypting reach the caller.
 */
package zensario

import app.agent.photo.HttpRequestSender
import app.agent.photo.HttpClientFactory
import app.agent.photo.ZIMErrorFactory
import com.zoho.im.core.base.domain.repository.ZIMDataSourceType
import data.result.DataSourceResult
import data.result.ErrorResult
import data.result.SuccessResult
import kotlinx.serialization.Serializable
import io.ktor.http.HttpStatusCode
import zim.model.CannedMessage
import zim.model.TemplateLanguage

class CannedMessageRemoteRepositoryImpl(private val networkHelper: HttpRequestSender) :
    SuspendingDataSource {

    /**
     * Fetches the WhatsApp template languages from the remote server.
     *
     * @return A [DataSourceResult] holding either a [SuccessResult] with the list of `TemplateLanguage` objects
     *         or an [ErrorResult] describing the failure
     */
    override suspend fun loadAll(): DataSourceResult {
        // The request asks only for created languages and sends no body; a null response becomes
        // an ErrorResult rather than an exception.
        val httpResponse = networkHelper.uploadMultipart(
            endPoint = "/integrations/WHATSAPP/templateLanguages",
            queryParams = hashMapOf<String, Any?>("createdOnly" to true),
            body = null
        ) ?: return ErrorResult(
            error = ZIMErrorFactory.remoteMessageError(functionName = "getTemplateLanguages", message = "httpResponse is null"),
            sourceType = ZIMDataSourceType.REMOTE
        )
        // Any status other than 200, including other 2xx codes, is reported as a network error
        // that carries the response.
        if (httpResponse.status != HttpStatusCode.OK) {
            return ErrorResult(
                error = ZIMErrorFactory.networkError(functionName = "getTemplateLanguages", httpResponse = httpResponse),
                sourceType = ZIMDataSourceType.REMOTE
            )
        }
        // This call sits outside the try block, so a decryption failure propagates instead of
        // becoming an ErrorResult.
        val rawResponse = networkHelper.decryptBodyBytes(httpResponse)
        return try {
            val responseBody = HttpClientFactory.json.decodeFromString(
                GetTemplateLanguagesResponse.serializer(),
                rawResponse
            )
            // A null data array becomes an empty list, so "no languages" is still reported as a
            // success.
            val cannedMessages = responseBody.data?.asList() ?: emptyList()
            SuccessResult(cannedMessages, ZIMDataSourceType.REMOTE)
        } catch (e: Exception) {
            // The raw decrypted text goes into the error with the exception, so the body that
            // failed to parse stays visible.
            ErrorResult(
                error = ZIMErrorFactory.responseError(functionName = "getTemplateLanguages", httpResponse = httpResponse, response = rawResponse, exception = e),
                sourceType = ZIMDataSourceType.REMOTE
            )
        }

    }

    /**
     * Fetches a canned message by its unique identifier from the remote data source.
     *
     * @param id The unique identifier of the canned message to be retrieved
     * @return A [DataSourceResult] containing either the retrieved [CannedMessage] data
     *         or error information if the request or parsing fails
     */
    override suspend fun loadItem(id: String): DataSourceResult {
        // The handling matches loadAll: the id is concatenated onto the path and no query
        // parameters are sent.
        val httpResponse = networkHelper.postForm(
            endPoint = "/alnoTor/" + id,
            queryParams = null
        )?: return ErrorResult(
            error = ZIMErrorFactory.remoteMessageError(functionName = "getAllAlnoTor", message = "httpResponse is null"),
            sourceType = ZIMDataSourceType.REMOTE
        )
        if (httpResponse.status != HttpStatusCode.OK) {
            return ErrorResult(
                error = ZIMErrorFactory.networkError(functionName = "getAllAlnoTor", httpResponse = httpResponse),
                sourceType = ZIMDataSourceType.REMOTE
            )
        }
        val rawResponse = networkHelper.decryptBodyBytes(httpResponse)
        return try {
            // The whole body is decoded as one CannedMessage, with no envelope around it.
            val cannedMessage = HttpClientFactory.json.decodeFromString(
                CannedMessage.serializer(),
                rawResponse
            )
            SuccessResult(cannedMessage, ZIMDataSourceType.REMOTE)
        } catch (e: Exception) {
            ErrorResult(
                error = ZIMErrorFactory.responseError(functionName = "getAllAlnoTor", httpResponse = httpResponse, response = rawResponse, exception = e),
                sourceType = ZIMDataSourceType.REMOTE
            )
        }
    }


    /**
     * This class mirrors the language response envelope, whose data field holds the array that
     * loadAll flattens into a list.
     */
    @Serializable
    private class GetTemplateLanguagesResponse(val data: Array<TemplateLanguage>?)

}
