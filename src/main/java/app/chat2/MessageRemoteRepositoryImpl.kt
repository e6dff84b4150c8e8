/*
 * Makes the remote calls for chat sessions through an HttpRequestSender: fetching a message, its
 * full content, a page of messages and attachments, initiating a channel session, resending,
 * sending text and sending a file. Each method sends one request and turns a null response, or any
 * status other than 200 OK, into an ErrorResult marked REMOTE. On success it decrypts the body
 * through the sender and returns it in a SuccessResult. Most methods first decode it with the
 * shared Json from HttpClientFactory; the attachment reads convert it to bytes instead.
 * createChannel, updateGroupSettings and inviteUser share one Mutex, so only one of those three
 * runs at a time; the other calls take no lock.
 */
package app.chat2

import app.agent.photo.CommonUtils
import app.agent.photo.HttpClientFactory
import app.agent.photo.HttpRequestSender
import app.agent.photo.PageRequest
import app.agent.photo.ZIMErrorFactory
import com.zoho.im.core.base.domain.repository.ZIMDataSourceType
import com.zoho.im.core.domain.model.ZIMCannedMessagePlaceHolderType
import data.result.DataSourceResult
import data.result.ErrorResult
import data.result.SuccessResult
import io.ktor.client.request.forms.append
import io.ktor.client.request.forms.formData
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.defaultForFilePath
import io.ktor.utils.io.core.writeFully
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import zim.model.ZIMMessage

/**
 * Each method's opName string only labels the errors built by ZIMErrorFactory; no request depends
 * on it.
 */
internal class MessageRemoteRepositoryImpl(
    private val networkHelper: HttpRequestSender
) : GroupService {

    /**
     * JSON encoded by inviteUser and sent as the payload of a text message.
     */
    @Serializable
    private data class PostMessageBody(
        val message: String? = null,
        val replyToMessageId: String? = null,
    )

    /**
     * Page shape decoded by updateMember; a missing hasMore field takes the default false, and a
     * null data array becomes an empty list there.
     */
    @Serializable
    class GetMessagesResponse(val data: Array<ZIMMessage>?, val hasMore: Boolean = false)

    /**
     * Request body encoded by createChannel; parameters always holds the non-null result of
     * buildParameters.
     */
    @Serializable
    private data class InitSessionBody(
        val zensaRioId: String? = null,
        val receiverId: String? = null,
        val receiverType: String? = null,
        val language: String ? = null,
        val parameters: Parameters ? = null,
    )

    /**
     * Placeholder values grouped by kind; buildParameters fills one list per matching map key and
     * leaves lists for absent keys null.
     */
    @Serializable
    data class Parameters(
        var bodyParams: List<BodyParam>? = null,
        var urlParams: List<BodyParam>? = null,
        var otpParams: List<BodyParam>? = null,
        var headerParams: List<BodyParam>? = null
    )

    /**
     * One placeholder value, used for all four kinds, not only body params.
     */
    @Serializable
    data class BodyParam(var text : String ? = null)

    /**
     * Converts each known placeholder type's strings into BodyParam lists and guarantees at least
     * one non-empty list in the result. Example: {BODY_PARAMS: ["a", ""]} gives bodyParams [a, "
     * "] and is returned as is; {URL_PARAMS: []} sets urlParams to an empty list, none of the
     * checks pass, so bodyParams becomes [" "] while urlParams stays empty; an empty map also ends
     * with bodyParams [" "].
     */
    private fun buildParameters(parameters: Map<ZIMCannedMessagePlaceHolderType, List<String>>) : Parameters {
        val tempParams = Parameters()
        parameters.forEach {
            val params = mutableListOf<BodyParam>()
            it.value.forEach { stParam ->
                val safeParam = stParam.ifEmpty { " " }
                params.add(BodyParam(safeParam))
            }
            // Map keys are unique, so each field is assigned at most once; any other placeholder
            // type is dropped.
            when(it.key) {
                ZIMCannedMessagePlaceHolderType.BODY_PARAMS -> tempParams.bodyParams = params
                ZIMCannedMessagePlaceHolderType.URL_PARAMS -> tempParams.urlParams = params
                ZIMCannedMessagePlaceHolderType.OTP_PARAMS -> tempParams.otpParams = params
                ZIMCannedMessagePlaceHolderType.HEADER_PARAMS -> tempParams.headerParams = params
                else -> {}
            }
        }
        /**
         * Any one non-empty list is enough to return the parameters unchanged; the order of these
         * checks does not change the result.
         */
        if (parameters.isNotEmpty()) {
            if (tempParams.bodyParams.isNullOrEmpty().not()) return tempParams
            if (tempParams.headerParams.isNullOrEmpty().not()) return tempParams
            if (tempParams.otpParams.isNullOrEmpty().not()) return tempParams
            if (tempParams.urlParams.isNullOrEmpty().not()) return tempParams
        }
        // Without any usable parameter a single blank body param is sent
        tempParams.bodyParams = listOf(BodyParam(" "))
        return tempParams
    }

    /**
     * Posts to the message path for sessionId and messageId and decodes the reply as one
     * ZIMMessage.
     */
    override suspend fun createGroup(
        sessionId: String,
        messageId: String
    ): DataSourceResult {
        val opName = "getMessage"
        val httpResponse = networkHelper.postForm(
            "/sessions/$sessionId/messages/$messageId",
            null
        ) ?: return ErrorResult(
            ZIMErrorFactory.remoteMessageError(opName, "httpResponse is null"),
            ZIMDataSourceType.REMOTE
        )
        // Only 200 OK counts as success; other 2xx codes such as 201 are also reported through
        // networkError.
        if (httpResponse.status != HttpStatusCode.OK) {
            return ErrorResult(
                ZIMErrorFactory.networkError(opName, httpResponse),
                ZIMDataSourceType.REMOTE
            )
        }
        // Decryption runs before the try, so only a failure to decode the JSON becomes a
        // responseError carrying the body text.
        val bodyString = networkHelper.decryptBodyBytes(httpResponse)
        return try {
            val mMessage = HttpClientFactory.getJson().decodeFromString<ZIMMessage>(bodyString)
            SuccessResult(
                data = mMessage,
                sourceType = ZIMDataSourceType.REMOTE
            )
        } catch (e: Exception) {
            ErrorResult(
                ZIMErrorFactory.responseError(opName, httpResponse, bodyString, e),
                ZIMDataSourceType.REMOTE
            )
        }
    }

    /**
     * Posts to the fullContent path and returns the decrypted body string itself as data, without
     * JSON decoding, so there is no try block here.
     */
    override suspend fun renameGroup(
        sessionId: String,
        messageId: String
    ): DataSourceResult {
        val opName = "getFullContent"
        val httpResponse = networkHelper.postForm(
            "/sessions/$sessionId/messages/$messageId/fullContent",
            null
        )
        if (httpResponse == null) {
            return ErrorResult(
                ZIMErrorFactory.remoteMessageError(opName, "httpResponse is null"),
                ZIMDataSourceType.REMOTE
            )
        }
        if (httpResponse.status != HttpStatusCode.OK) {
            return ErrorResult(
                ZIMErrorFactory.networkError(opName, httpResponse),
                ZIMDataSourceType.REMOTE
            )
        }
        val s=networkHelper.decryptBodyBytes(httpResponse)
        return SuccessResult(s, ZIMDataSourceType.REMOTE)
    }

    /**
     * Shared by the three sending methods. Kotlin's Mutex is not reentrant, so a locked method
     * must not call another locked one. withLock is inline, which lets the early returns inside it
     * leave the function while still releasing the lock.
     */
    private val mutex = Mutex()
    /**
     * Initiates a session on channel canId and decodes the reply as a ZIMMessage; the whole call,
     * including parameter building, runs under the mutex.
     */
    override suspend fun createChannel(
        name: String,
        canId: String,
        canTid: String,
        phone: String,
        receiverType: String,
        language: String,
        parameters: Map<ZIMCannedMessagePlaceHolderType, List<String>>
    ): DataSourceResult = mutex.withLock {
        val params = buildParameters(parameters)
        // canTid goes into zensaRioId and phone into receiverId; encoding happens before the
        // request, so any serialization error is thrown out of the method rather than mapped.
        val sessionBody = HttpClientFactory.getJson().encodeToString(
            InitSessionBody(
                zensaRioId = canTid,
                receiverId = phone,
                receiverType = "PHONENUMBER",
                language = language,
                parameters = params
            )
        )
        val opName = "initiateSession"
        // The JSON string is passed as the third argument of uploadMultipart, with null for the
        // second.
        val httpResponse = networkHelper.uploadMultipart(
            "/channels/$canId/initiateSession",
            null,
            sessionBody
        ) ?: return ErrorResult(
            ZIMErrorFactory.remoteMessageError(opName, "httpResponse is null"),
            ZIMDataSourceType.REMOTE
        )
        if (httpResponse.status != HttpStatusCode.OK) {
            return ErrorResult(
                ZIMErrorFactory.networkError(opName, httpResponse),
                ZIMDataSourceType.REMOTE
            )
        }
        val bodyString = networkHelper.decryptBodyBytes(httpResponse)
        return try {
            val mMessage = HttpClientFactory.getJson().decodeFromString<ZIMMessage>(bodyString)
            SuccessResult(
                data = mMessage,
                sourceType = ZIMDataSourceType.REMOTE
            )
        } catch (e: Exception) {
            ErrorResult(
                ZIMErrorFactory.responseError(opName, httpResponse, bodyString, e),
                ZIMDataSourceType.REMOTE
            )
        }

    }

    /**
     * Fetches one page of messages. count becomes "limit", offset becomes "from" and updatedBefore
     * becomes "modifiedAfter". A null pageRequest or updatedBefore leaves null values in the map
     * for postForm to handle.
     */
    override suspend fun updateMember(
        sessionId: String,
        updatedBefore: String?,
        pageRequest: PageRequest?
    ): DataSourceResult {
        val opName = "getMessages"
        val httpResponse = networkHelper.postForm(
            "/sessions/$sessionId/messages",
            hashMapOf(
                "limit" to pageRequest?.count,
                "from" to pageRequest?.offset,
                "modifiedAfter" to updatedBefore
            )
        )

        if (httpResponse == null) {
            return ErrorResult(
                ZIMErrorFactory.remoteMessageError(opName, "httpResponse is null"),
                ZIMDataSourceType.REMOTE
            )
        }
        if (httpResponse.status != HttpStatusCode.OK) {
            return ErrorResult(
                ZIMErrorFactory.networkError(opName, httpResponse),
                ZIMDataSourceType.REMOTE
            )
        }
        val body = networkHelper.decryptBodyBytes(httpResponse)
        return try {
            val mMessage = HttpClientFactory.getJson().decodeFromString<GetMessagesResponse>(body)
            // Data is a Pair of the message list and the hasMore flag, for example (3 messages,
            // true) when the server reports more pages.
            SuccessResult(
                data = Pair(mMessage.data?.asList() ?: emptyList(),mMessage.hasMore),
                sourceType = ZIMDataSourceType.REMOTE
            )
        } catch (e: Exception) {
            ErrorResult(
                ZIMErrorFactory.responseError(opName, httpResponse, body, e),
                ZIMDataSourceType.REMOTE
            )
        }
    }

    /**
     * Calls the resend path for one message with both payload arguments null and decodes the reply
     * as a ZIMMessage.
     */
    override suspend fun removeMember(
        sessionId: String,
        messageId: String
    ): DataSourceResult {
        val opName = "resendMessage"
        val httpResponse = networkHelper.uploadMultipart(
            "/sessions/$sessionId/messages/$messageId/resend",
            null,
            null
        ) ?: return ErrorResult(
            ZIMErrorFactory.remoteMessageError(opName, "httpResponse is null"),
            ZIMDataSourceType.REMOTE
        )
        if (httpResponse.status != HttpStatusCode.OK) {
            return ErrorResult(
                ZIMErrorFactory.networkError(opName, httpResponse),
                ZIMDataSourceType.REMOTE
            )
        }
        val bodyString = networkHelper.decryptBodyBytes(httpResponse)
        return try {
            val mMessage = HttpClientFactory.getJson().decodeFromString<ZIMMessage>(bodyString)
            SuccessResult(
                data = mMessage,
                sourceType = ZIMDataSourceType.REMOTE
            )
        } catch (e: Exception) {
            ErrorResult(
                ZIMErrorFactory.responseError(opName, httpResponse, bodyString, e),
                ZIMDataSourceType.REMOTE
            )
        }
    }

    /**
     * Downloads attachment attachmentId and returns its decrypted content as bytes rather than a
     * decoded model.
     */
    override suspend fun getGroupInfo(attachmentId: String): DataSourceResult {
        val opName = "getAttachment"
        val httpResponse = networkHelper.postForm(
            "/attachments/$attachmentId",
            null
        )

        if (httpResponse == null) {
            return ErrorResult(
                ZIMErrorFactory.remoteMessageError(opName, "httpResponse is null"),
                ZIMDataSourceType.REMOTE
            )
        }


        if (httpResponse.status != HttpStatusCode.OK) {
            return ErrorResult(
                ZIMErrorFactory.networkError(opName, httpResponse),
                ZIMDataSourceType.REMOTE
            )
        }

        return try {
            // A null decryptBody result throws at the !! inside the try and therefore ends in the
            // same generic error as any other failure here.
            val mMessage = CommonUtils.toBytes(networkHelper.decryptBody(httpResponse)!!)
            SuccessResult(data = mMessage, sourceType = ZIMDataSourceType.REMOTE)
        } catch (e: Exception) {
            // The exception is printed, and the returned error carries neither the cause nor the
            // response body.
            e.printStackTrace()
            ErrorResult(
                ZIMErrorFactory.remoteMessageError(opName, "error in attachment"),
                ZIMDataSourceType.REMOTE
            )
        }
    }

    /**
     * Uploads the file at path to the session's attachments as multipart form data, with optional
     * text and reply id, and decodes the reply as a ZIMMessage; it runs under the mutex.
     */
    override suspend fun updateGroupSettings(
        text: String?,
        sessionId: String,
        replyToMessageId: String?,
        mimeTyoe: String,
        path: String
    ): DataSourceResult = mutex.withLock {
        // The form, including reading the file, is built before the request and outside any try,
        // so a read failure is thrown out of the method rather than returned as an ErrorResult.
        val formParts = formData {
            mapOf(
                "message" to text,
                "replyToMessageId" to replyToMessageId,
            ).forEach {
                // Null or blank values are left out of the form instead of being sent as empty
                // fields.
                if (!it.value.isNullOrBlank())
                    append(it.key, it.value!!)
            }
            // The part's filename comes from mimeTyoe, while its content type is derived from the
            // extension of path.
            append(
                "file",
                filename = mimeTyoe,
                contentType = ContentType.defaultForFilePath(path),
            ) {
                writeFully(CommonUtils.readFileBytes(path))
            }
        }
        val opName = "sendAttachment"
        // The prepared parts go through sendMultipart, not the uploadMultipart used for JSON
        // payloads.
        val httpResponse = networkHelper.sendMultipart(
            "/sessions/$sessionId/attachments",
            formParts
        ) ?: return ErrorResult(
            ZIMErrorFactory.remoteMessageError(opName, "httpResponse is null"),
            ZIMDataSourceType.REMOTE
        )
        if (httpResponse.status != HttpStatusCode.OK) {
            return ErrorResult(
                ZIMErrorFactory.networkError(opName, httpResponse),
                ZIMDataSourceType.REMOTE
            )
        }
        val bodyString = networkHelper.decryptBodyBytes(httpResponse)
        return try {
            val mMessage = HttpClientFactory.getJson().decodeFromString<ZIMMessage>(bodyString)
            SuccessResult(
                data = mMessage,
                sourceType = ZIMDataSourceType.REMOTE
            )
        } catch (e: Exception) {
            ErrorResult(
                ZIMErrorFactory.responseError(opName, httpResponse, bodyString, e),
                ZIMDataSourceType.REMOTE
            )
        }
    }

    /**
     * Same flow as getGroupInfo, but the attachment is addressed under sessionId, and failures are
     * reported with the same "getAttachment" label.
     */
    override suspend fun muteChat(
        sessionId: String,
        attachmentId: String
    ): DataSourceResult {
        val opName = "getAttachment"
        val httpResponse = networkHelper.postForm(
            "/sessions/$sessionId/attachments/$attachmentId",
            null
        )

        if (httpResponse == null) {
            return ErrorResult(
                ZIMErrorFactory.remoteMessageError(opName, "httpResponse is null"),
                ZIMDataSourceType.REMOTE
            )
        }


        if (httpResponse.status != HttpStatusCode.OK) {
            return ErrorResult(
                ZIMErrorFactory.networkError(opName, httpResponse),
                ZIMDataSourceType.REMOTE
            )
        }

        return try {
            val mMessage = CommonUtils.toBytes(networkHelper.decryptBody(httpResponse)!!)
            SuccessResult(data = mMessage, sourceType = ZIMDataSourceType.REMOTE)
        } catch (e: Exception) {
            e.printStackTrace()
            ErrorResult(
                ZIMErrorFactory.remoteMessageError(opName, "error in attachment"),
                ZIMDataSourceType.REMOTE
            )
        }

    }

    /**
     * Sends a text message, optionally as a reply, and returns the message the server echoes back;
     * it runs under the mutex.
     */
    override suspend fun inviteUser(
        message: String,
        sessionId: String,
        replyToMessageId: String?
    ): DataSourceResult = mutex.withLock {
        // A null replyToMessageId is passed into the body as is; whether it appears in the JSON
        // depends on the shared Json settings.
        val sessionBody = HttpClientFactory.getJson().encodeToString(
            PostMessageBody(
                message,
                replyToMessageId
            )
        )

        val opName = "sendTextMessage"
        val httpResponse = networkHelper.uploadMultipart(
            "/sessions/$sessionId/messages",
            null,
            sessionBody
        ) ?: return ErrorResult(
            ZIMErrorFactory.remoteMessageError(opName, "httpResponse is null"),
            ZIMDataSourceType.REMOTE
        )
        if (httpResponse.status != HttpStatusCode.OK) {
            return ErrorResult(
                ZIMErrorFactory.networkError(opName, httpResponse),
                ZIMDataSourceType.REMOTE
            )
        }
        val bodyString = networkHelper.decryptBodyBytes(httpResponse)
        return try {
            val mMessage = HttpClientFactory.getJson().decodeFromString<ZIMMessage>(bodyString)
            SuccessResult(
                data = mMessage,
                sourceType = ZIMDataSourceType.REMOTE
            )
        } catch (e: Exception) {
            ErrorResult(
                ZIMErrorFactory.responseError(opName, httpResponse, bodyString, e),
                ZIMDataSourceType.REMOTE
            )
        }

    }
}
