/*
 * Talks to the chat server's session endpoints and turns each HTTP reply into a DataSourceResult
 * tagged as REMOTE. Small serializable body classes are encoded to JSON and passed to
 * patchSession, which sends them with networkHelper.upload and decodes the updated ZimSession.
 * Reads such as metrics and session lists go through networkHelper.postForm with form maps
 * instead. Every call follows the same order: null response, then status check, then
 * decryptBodyBytes, then decode inside a try. A decode failure is wrapped with the raw response
 * text rather than thrown.
 */
package app.chat.session

import app.agent.photo.HttpClientFactory
import app.agent.photo.HttpRequestSender
import app.agent.photo.ZIMErrorFactory
import com.zoho.im.core.ZIMAssigneeFilter
import com.zoho.im.core.base.domain.repository.ZIMDataSourceType
import com.zoho.im.core.domain.model.ZIMSessionStatus
import data.result.DataSourceResult
import data.result.ErrorResult
import data.result.SuccessResult
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.content.ByteArrayContent
import io.ktor.utils.io.core.toByteArray
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonPrimitive
import zim.model.ZIMMessage
import zim.model.ZimSession

/**
 * All state lives in networkHelper, so one instance can serve concurrent calls as far as this
 * class is concerned; each method builds its own request data.
 */
class SessionRemoteRepositoryImpl(private val networkHelper: HttpRequestSender) : ChatRemoteSource {

    /**
     * Walks the enum rather than the JSON, so only keys that exactly match a ZIMSessionStatus
     * constant name are kept. For example {"OPEN": 3, "FOO": 1} gives {OPEN=3}. Values are stored
     * as Int despite the Any type. A non-integer primitive or a nested object under a matching key
     * throws, and getSessionsMetrics turns that into a responseError.
     */
    private fun parseStatusMap(statusJson: JsonObject) : Map<ZIMSessionStatus, Any> {
        val map = mutableMapOf<ZIMSessionStatus, Any>()

        ZIMSessionStatus.values().forEach { key ->
            if (statusJson[key.name] != null) {
                val el = statusJson[key.name]!!
                map[key] = el.jsonPrimitive.int
            }
        }

        return map
    }

    /**
     * assignBot fills this with agentId set to null, so the body names only the bot.
     */
    @Serializable
    @SerialName("com.zoho.im.core.sessions.SessionRemoteRepositoryImpl.AssignBotBody")
    private data class AssignBotBody(
        val botId: String,
        val agentId: String?
    )

    /**
     * Mirror of AssignBotBody for agents; assignAgent always leaves botId null.
     */
    @Serializable
    @SerialName("com.zoho.im.core.sessions.SessionRemoteRepositoryImpl.AssignAgentBody")
    private data class AssignAgentBody(
        val agentId: String,
        val botId: String?
    )

    /**
     * Shared path for every session update: the body is the already-encoded JSON string, and the
     * reply is expected to be the full updated session. Only an exact 200 counts as success, so a
     * 201 or 204 becomes a networkError. Exceptions thrown by decryptBodyBytes happen outside the
     * try and reach the caller unwrapped.
     */
    private suspend fun patchSession(sessionId: String, body: String) : DataSourceResult {
        val funcName = "patchSession"
        val httpResponse = networkHelper.upload("/sessions/$sessionId", hashMapOf(), body)

        /**
         * A null response means no HTTP exchange completed, so there is no status to report and
         * only a message error is built.
         */
        if (httpResponse == null) {
            return ErrorResult(
                ZIMErrorFactory.remoteMessageError(
                    funcName,
                    "httpResponse is null"
                ),
                ZIMDataSourceType.REMOTE
            )
        } else if (httpResponse.status != HttpStatusCode.OK) {
            return ErrorResult(
                ZIMErrorFactory.networkError(
                    funcName,
                    httpResponse
                ),
                ZIMDataSourceType.REMOTE
            )
        }

        /**
         * The body bytes are decrypted before parsing; the JSON decoder never sees the raw
         * payload.
         */
        val responseText = networkHelper.decryptBodyBytes(httpResponse)

        try {
            // Any mismatch between the reply and ZimSession lands in the catch below together with
            // the decrypted text.
            val session = HttpClientFactory.getJson().decodeFromString<ZimSession>(responseText)
            return SuccessResult(session, ZIMDataSourceType.REMOTE)
        } catch (error: Exception) {
            // Of the decode failures in this class, only this one also prints its stack trace
            // before returning.
            error.printStackTrace()
            return ErrorResult(
                ZIMErrorFactory.responseError(
                    funcName,
                    httpResponse,
                    responseText,
                    error
                ),
                ZIMDataSourceType.REMOTE
            )
        }
    }

    /**
     * Turns the assignment into a PATCH-style upload of {botId, agentId=null} and returns the
     * session the server sends back.
     */
    override suspend fun assignBot(sessionId: String, botId: String): DataSourceResult {
        val body = AssignBotBody(botId = botId, agentId = null)
        return patchSession(sessionId, HttpClientFactory.getJson().encodeToString(body))
    }

    /**
     * Same flow as assignBot with the roles swapped: agentId set, botId null.
     */
    override suspend fun assignAgent(
        sessionId: String,
        agentId: String
    ): DataSourceResult {
        val body = AssignAgentBody(agentId = agentId, botId = null)
        return patchSession(sessionId, HttpClientFactory.getJson().encodeToString(body))
    }

    /**
     * Uses the bot id as a path segment and sends an empty form. The reply is decoded as one
     * ZimSession, so a list-shaped reply fails decoding and comes back as a responseError.
     */
    override suspend fun getSessions(botId: String): DataSourceResult {
        val funcName = "getSessions"
        val httpResponse = networkHelper.postForm("/sessions/$botId", hashMapOf())

        if (httpResponse == null) {
            return ErrorResult(
                ZIMErrorFactory.remoteMessageError(
                    funcName,
                    "httpResponse is null"
                ),
                ZIMDataSourceType.REMOTE
            )
        } else if (httpResponse.status != HttpStatusCode.OK) {
            return ErrorResult(
                ZIMErrorFactory.networkError(
                    funcName,
                    httpResponse
                ),
                ZIMDataSourceType.REMOTE
            )
        }

        val responseText = networkHelper.decryptBodyBytes(httpResponse)

        try {
            // Unlike patchSession, a decode failure here is returned without printing the stack
            // trace.
            val session = HttpClientFactory.getJson().decodeFromString<ZimSession>(responseText)
            return SuccessResult(session, ZIMDataSourceType.REMOTE)
        } catch (error: Exception) {
            return ErrorResult(
                ZIMErrorFactory.responseError(
                    funcName,
                    httpResponse,
                    responseText,
                    error
                ),
                ZIMDataSourceType.REMOTE
            )
        }
    }

    /**
     * Carries only a target status; used by openSession and blockSession.
     */
    @Serializable
    @SerialName("com.zoho.im.core.sessions.SessionRemoteRepositoryImpl.SessionStatusBody")
    private data class SessionStatusBody(
        val status: ZIMSessionStatus
    )

    /**
     * Reopens a session by sending status OPEN and no agent.
     */
    override suspend fun openSession(sessionId: String): DataSourceResult {
        val body = SessionStatusBody(status = ZIMSessionStatus.OPEN)
        return patchSession(sessionId, HttpClientFactory.getJson().encodeToString(body))
    }

    /**
     * Status change that also records which agent made it; used by holdSession and endSession.
     */
    @Serializable
    @SerialName("com.zoho.im.core.sessions.SessionRemoteRepositoryImpl.SessionStatusAgentBody")
    private data class SessionStatusAgentBody(
        val status: ZIMSessionStatus,
        val agentId: String
    )

    /**
     * Sends status ON_HOLD with the agent id through patchSession.
     */
    override suspend fun holdSession(
        sessionId: String,
        agentId: String
    ): DataSourceResult {
        val body = SessionStatusAgentBody(status = ZIMSessionStatus.ON_HOLD, agentId = agentId)
        val bodyText = HttpClientFactory.getJson().encodeToString(body)
        // Built but never sent; the request goes out with the plain JSON string.
        ByteArrayContent(bodyText.toByteArray(), ContentType.Application.Json)
        return patchSession(sessionId, bodyText)
    }

    /**
     * Sends status BLOCKED with no agent id through patchSession.
     */
    override suspend fun blockSession(sessionId: String): DataSourceResult {
        val body = SessionStatusBody(status = ZIMSessionStatus.BLOCKED)
        val bodyText = HttpClientFactory.getJson().encodeToString(body)
        // Built but never sent; the request goes out with the plain JSON string.
        ByteArrayContent(bodyText.toByteArray(), ContentType.Application.Json)
        return patchSession(sessionId, bodyText)
    }

    /**
     * The server receives the id as a JSON number, not a string.
     */
    @Serializable
    @SerialName("com.zoho.im.core.sessions.SessionRemoteRepositoryImpl.MarkAsReadBody")
    private data class MarkAsReadBody(
        val lastSeenMessageId: Long
    )

    /**
     * Posts to the markAsRead sub-path and never reads the reply body, so success carries Unit
     * instead of a session.
     */
    override suspend fun markSessionAsRead(
        sessionId: String,
        lastSeenMessageId: String
    ): DataSourceResult {
        /**
         * toLong throws NumberFormatException for a non-numeric id such as "abc", before any
         * request is sent and outside any try.
         */
        val body = MarkAsReadBody(lastSeenMessageId = lastSeenMessageId.toLong())

        val funcName = "markSessionAsRead"
        val httpResponse = networkHelper.upload("/sessions/$sessionId/markAsRead", hashMapOf(), HttpClientFactory.getJson().encodeToString(body))

        if (httpResponse == null) {
            return ErrorResult(
                ZIMErrorFactory.remoteMessageError(
                    funcName,
                    "httpResponse is null"
                ),
                ZIMDataSourceType.REMOTE
            )
        }

        /**
         * Any status other than exactly 200 is reported as a networkError.
         */
        if (httpResponse.status == HttpStatusCode.OK) {
            return SuccessResult(Unit, ZIMDataSourceType.REMOTE)
        } else {
            return ErrorResult(
                ZIMErrorFactory.networkError(
                    funcName,
                    httpResponse
                ),
                ZIMDataSourceType.REMOTE
            )
        }
    }

    override suspend fun endSession(
        sessionId: String,
        agentId: String
    ): DataSourceResult {
        val body = SessionStatusAgentBody(status = ZIMSessionStatus.ENDED, agentId = agentId)
        return patchSession(sessionId, HttpClientFactory.getJson().encodeToString(body))
    }


    /**
     * Fetches per-assignee session counts and returns a map from ZIMAssigneeFilter to status-count
     * maps.
     */
    override suspend fun getSessionsMetrics(
        channelIds: List<String>?,
        integrationServiceId: String
    ): DataSourceResult {
        val funcName = "getSessionsMetrics"

        // A null channelIds list is put in as a null value; ["a","b"] becomes "a,b".
        val httpData = hashMapOf<String, Any?>(
            "channelIds" to channelIds?.joinToString(","),
            "integrationServiceId" to integrationServiceId
        )

        val httpResponse = networkHelper.postForm("/sessions/metrics", httpData)

        if (httpResponse == null) {
            return ErrorResult(
                ZIMErrorFactory.remoteMessageError(
                    funcName,
                    "httpResponse is null"
                ),
                ZIMDataSourceType.REMOTE
            )
        } else if (httpResponse.status != HttpStatusCode.OK) {
            return ErrorResult(
                ZIMErrorFactory.networkError(
                    funcName,
                    httpResponse
                ),
                ZIMDataSourceType.REMOTE
            )
        }

        val httpResponseData = networkHelper.decryptBodyBytes(httpResponse)

        try {
            val metricsJson =
                HttpClientFactory.getJson().decodeFromString<JsonObject>(httpResponseData)

            // A reply without an "assignee" object throws here, and the catch turns it into a
            // responseError.
            val metrics = metricsJson["assignee"]!!.jsonObject

            val metricsMap = mutableMapOf<ZIMAssigneeFilter, Map<ZIMSessionStatus, Any>>()


            // Looks up buckets by the filter's value string, not its enum name. A missing bucket
            // is skipped, so the result can hold fewer than three entries.
            val allMap: JsonObject? = metrics[ZIMAssigneeFilter.ALL.value]
                ?.jsonObject

            if (allMap != null) {
                metricsMap[ZIMAssigneeFilter.ALL] = parseStatusMap(allMap)
            }

            val mineMap: JsonObject? = metrics[ZIMAssigneeFilter.MINE.value]
                ?.jsonObject

            if (mineMap != null) {
                metricsMap[ZIMAssigneeFilter.MINE] = parseStatusMap(mineMap)
            }

            val unassignedMap: JsonObject? = metrics[ZIMAssigneeFilter.UNASSIGNED.value]
                ?.jsonObject

            if (unassignedMap != null) {
                metricsMap[ZIMAssigneeFilter.UNASSIGNED] = parseStatusMap(unassignedMap)
            }

            // For example, {"assignee":{<ALL value>:{"OPEN":2}}} yields {ALL={OPEN=2}}.
            return SuccessResult(metricsMap, ZIMDataSourceType.REMOTE)
        } catch (error: Exception) {
            return ErrorResult(
                ZIMErrorFactory.responseError(
                    funcName,
                    httpResponse,
                    httpResponseData,
                    error
                ),
                ZIMDataSourceType.REMOTE
            )
        }
    }

    /**
     * One page entry: sessions plus their last messages, each possibly null.
     */
    @Serializable
    @SerialName("com.zoho.im.core.sessions.SessionRemoteRepositoryImpl.GetSessionsDataResponse")
    private data class GetSessionsDataResponse(
        val sessions: Array<ZimSession>?,
        val lastMessages: Array<ZIMMessage>?,
    )

    /**
     * Outer reply; hasMore is not nullable, so a reply without it fails decoding.
     */
    @Serializable
    @SerialName("com.zoho.im.core.sessions.SessionRemoteRepositoryImpl.GetSessionsWithLastMessagesResponse")
    private data class GetSessionsWithLastMessagesResponse(
        val data: Array<GetSessionsDataResponse>?,
        val hasMore: Boolean,
    )

    /**
     * Builds a form with only the non-empty filters, posts it, and returns Triple(sessions,
     * lastMessages, hasMore).
     */
    override suspend fun getSessionsWithLastMessages(
        channelIds: List<String>?,
        botIds: List<String>?,
        assigneeFilter: String,
        from: Int?,
        limit: Int?,
        status: List<String>?,
        contactExtIds: List<String>?,
        sessionIds: List<String>?
    ): DataSourceResult {

        /**
         * from and limit go in even when null; the other keys are added only when their lists have
         * items.
         */
        val httpData = hashMapOf<String, Any?>(
            "from" to from,
            "limit" to limit
        )

        if (!status.isNullOrEmpty()) {
            httpData["status"] = status.joinToString(",")
        }

        httpData["assigneeFilter"] = assigneeFilter

        /**
         * The key depends on the count: ["a"] sends channelId=a, while ["a","b"] sends
         * channelIds=a,b.
         */
        if (!channelIds.isNullOrEmpty()) {
            if (channelIds.size > 1) {
                httpData["channelIds"] = channelIds.joinToString(",")
            } else {
                // The joinToString call here still works because the list holds exactly one
                // element.
                httpData["channelId"] = channelIds.joinToString(",")
            }
        }

        if (!botIds.isNullOrEmpty()) {
            httpData["botIds"] = botIds.joinToString(",")
        }

        if (!contactExtIds.isNullOrEmpty()) {
            httpData["contactExtId"] = contactExtIds.joinToString(",")
        }

        if (!sessionIds.isNullOrEmpty()) {
            httpData["sessionIds"] = sessionIds.joinToString(",")
        }

        val funcName = "getSessionsWithLastMessages"
        val httpResponse = networkHelper.postForm("/sessionsWithLastMessages", httpData)

        if (httpResponse == null) {
            return ErrorResult(
                ZIMErrorFactory.remoteMessageError(
                    funcName,
                    "httpResponse is null"
                ),
                ZIMDataSourceType.REMOTE
            )
        }

        if (httpResponse.status != HttpStatusCode.OK) {
            return ErrorResult(
                ZIMErrorFactory.networkError(
                    funcName,
                    httpResponse
                ),
                ZIMDataSourceType.REMOTE
            )
        }

        val responseText = networkHelper.decryptBodyBytes(httpResponse)

        try {
            // Decoding happens inside the try, so malformed or incomplete JSON becomes a
            // responseError carrying the decrypted text.
            val response =  HttpClientFactory.getJson().decodeFromString<GetSessionsWithLastMessagesResponse>(responseText)
            val hasMore = response.hasMore

            // Only the first data entry is read. A null or empty data array throws here and is
            // caught below.
            val sessions = response.data!![0].sessions
            val lastMessages = response.data[0].lastMessages

            // Null arrays become empty lists, so callers always get two lists plus the hasMore
            // flag.
            val data = Triple(sessions?.asList() ?: emptyList(), lastMessages?.asList() ?: emptyList(), hasMore)

            return SuccessResult(data, ZIMDataSourceType.REMOTE)
        } catch (error: Exception) {
            return ErrorResult(
                ZIMErrorFactory.responseError(
                    funcName,
                    httpResponse,
                    responseText,
                    error
                ),
                ZIMDataSourceType.REMOTE
            )
        }
    }
}
