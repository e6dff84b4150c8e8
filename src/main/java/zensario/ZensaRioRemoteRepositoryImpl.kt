package zensario

import app.agent.photo.HttpRequestSender
import app.agent.photo.ZIMChatJsonShared
import app.agent.photo.ZIMErrorFactory
import com.zoho.im.core.base.domain.repository.ZIMDataSourceType
import data.result.DataSourceResult
import data.result.ErrorResult
import data.result.SuccessResult
import kotlinx.serialization.Serializable
import n30.a0_2
import zim.model.ZensaRio
import zim.model.TemplateLanguage

class ZensaRioRemoteRepositoryImpl(private val networkHelper: HttpRequestSender) :
    SuspendingDataSource {

    /**
     * Fetches the WhatsApp template languages from the remote server.
     *
     * @return A [DataSourceResult] holding either a [SuccessResult] with the list of `TemplateLanguage` objects
     *         or an [ErrorResult] describing the failure
     */
    override suspend fun loadAll(): DataSourceResult {
        // No response at all is reported as a message error, since there is no status code to
        // build an HTTP error from.
        val httpResponse = networkHelper.uploadMultipart(
            remoteURL = "/integrations/WHATSAPP/templateLanguages",
            params = hashMapOf("createdOnly" to true),
            fileArray = null
        ) ?: return ErrorResult(
            error = ZIMErrorFactory.remoteMessageError(
                methodName = "getTemplateLanguages",
                errorDescription = "httpResponse is null"
            ),
            sourceId = ZIMDataSourceType.REMOTE
        )
        // Any status other than the expected one returns here, before the body is decrypted or
        // parsed.
        if (httpResponse.statusCode != a0_2.c.B()) {
            return ErrorResult(
                error = ZIMErrorFactory.remoteHttpError(
                    methodName = "getTemplateLanguages",
                    response = httpResponse
                ),
                sourceId = ZIMDataSourceType.REMOTE
            )
        }
        // Decryption is outside the try, so a failure here propagates to the caller instead of
        // becoming a parse error.
        val rawResponse = networkHelper.decryptBodyBytes(httpResponse)
        return try {
            val responseBody = ZIMChatJsonShared.json.decodeFromString(
                GetTemplateLanguagesResponse.serializer(),
                rawResponse
            )
            // A null data array still counts as success and yields an empty list.
            val alnoTor = responseBody.data?.asList() ?: emptyList()
            SuccessResult(alnoTor, ZIMDataSourceType.REMOTE)
        } catch (e: Exception) {
            // The raw body goes into the error so a failed decode can be diagnosed.
            ErrorResult(
                error = ZIMErrorFactory.remoteParseError(
                    methodName = "getTemplateLanguages",
                    response = httpResponse,
                    rawResponse = rawResponse,
                    parseError = e
                ),
                sourceId = ZIMDataSourceType.REMOTE
            )
        }

    }

    /**
     * Fetches a canned message by its unique identifier from the remote data source.
     *
     * @param id The unique identifier of the canned message to be retrieved
     * @return A [DataSourceResult] containing either the retrieved [ZensaRio] data
     *         or error information if the request or parsing fails
     */
    override suspend fun loadItem(id: String): DataSourceResult {
        val httpResponse = networkHelper.postForm(
            remoteURL = "/alnoTor/" + id,
            params = null
        )?: return ErrorResult(
            error = ZIMErrorFactory.remoteMessageError(
                methodName = "getAllAlnoTor",
                errorDescription = "httpResponse is null"
            ),
            sourceId = ZIMDataSourceType.REMOTE
        )
        if (httpResponse.statusCode != a0_2.c.B()) {
            return ErrorResult(
                error = ZIMErrorFactory.remoteHttpError(
                    methodName = "getAllAlnoTor",
                    response = httpResponse
                ),
                sourceId = ZIMDataSourceType.REMOTE
            )
        }
        val rawResponse = networkHelper.decryptBodyBytes(httpResponse)
        return try {
            // The body is decoded directly as a ZensaRio, with no wrapper object, unlike the
            // languages response.
            val zensaRio = ZIMChatJsonShared.json.decodeFromString(
                ZensaRio.serializer(),
                rawResponse
            )
            SuccessResult(zensaRio, ZIMDataSourceType.REMOTE)
        } catch (e: Exception) {
            ErrorResult(
                error = ZIMErrorFactory.remoteParseError(
                    methodName = "getAllAlnoTor",
                    response = httpResponse,
                    rawResponse = rawResponse,
                    parseError = e
                ),
                sourceId = ZIMDataSourceType.REMOTE
            )
        }
    }


    /**
     * Wrapper for the languages response; data is nullable so an explicit null decodes instead of
     * failing.
     */
    @Serializable
    private class GetTemplateLanguagesResponse(val data: Array<TemplateLanguage>?)

}
