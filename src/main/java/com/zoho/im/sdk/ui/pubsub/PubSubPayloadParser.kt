/*
 * Turns pub/sub JSON payloads into small data holders for new messages, message meta changes and
 * session status changes. Each parse method reads the object under "data", then takes the
 * "message", "session" or "assignee" objects from it. Enum fields are resolved by exact name with
 * valueOf, so a missing or unmatched string fails. Any exception raised while reading is rethrown
 * as IMSDKException, so callers handle a single failure type.
 */
package com.zoho.im.sdk.ui.pubsub

import android.text.TextUtils
import com.zoho.im.core.domain.model.ZIMActorType
import com.zoho.im.core.domain.model.ZIMReplyStatus
import com.zoho.im.core.domain.model.ZIMSessionStatus
import com.zoho.im.sdk.core.IMSDKException
import kotlinx.serialization.json.Json
import zim.model.ZIMMessage
import org.json.JSONObject

internal object PubSubPayloadParser {
    data class StatusUpdateObj(
        val id: String,
        val assigneeType: ZIMActorType,
        val status: ZIMSessionStatus,
        val assigneeId: String,
        var replyStatus: ZIMReplyStatus,
    )

    data class MessageMetaObj(
        val id: String,
        val sessionId: String,
        val meta: JSONObject,
    )

    /**
     * The assignee fields are nullable, but only assigneeType can actually be null, because
     * optString returns an empty string for a missing id.
     */
    internal data class MessageObj(
        val message: ZIMMessage,
        var replyStatus: ZIMReplyStatus,
        val status: ZIMSessionStatus,
        val assigneeId: String?,
        val assigneeType: ZIMActorType?,
    )

    @Throws(IMSDKException::class)
    fun parseMessageAdded(payload: JSONObject): MessageObj {
        try {
            // With ignoreUnknownKeys, extra message fields are skipped. With coerceInputValues,
            // nulls or unknown enum values fall back to property defaults instead of failing the
            // decode.
            val json = Json {
                coerceInputValues = true
                encodeDefaults = true
                ignoreUnknownKeys = true
                explicitNulls = true
            }

            val event = payload.optJSONObject("data")
            val messageStr = event.getString("message")
            val messageObj = json.decodeFromString(ZIMMessage.serializer(), messageStr)

            val sessionObj = event.optJSONObject("session")
            // optString gives "" for a missing key, and valueOf("") matches no constant, so it
            // throws into the catch below.
            val replyStatus = ZIMReplyStatus.valueOf(sessionObj.optString("replyStatus"))
            val status = ZIMSessionStatus.valueOf(sessionObj.optString("status"))
            val assigneeObj = event.optJSONObject("assignee")
            val assigneeId = assigneeObj.optString("id")
            var assigneeType: ZIMActorType? = null
            // Example: an assignee of {"id":"7"} yields assigneeId "7" and assigneeType null,
            // while {"type":""} skips valueOf entirely.
            if (!TextUtils.isEmpty(assigneeObj.optString("type"))) {
                assigneeType = ZIMActorType.valueOf(assigneeObj.optString("type"))
            }

            return MessageObj(messageObj, replyStatus, status, assigneeId, assigneeType)
        } catch (e: Exception) {
            e.printStackTrace()
            // Wrapping keeps only the message text, so the original exception type reaches callers
            // only through that text.
            throw IMSDKException(e.message)
        }
    }

    @Throws(IMSDKException::class)
    fun parseMessageMeta(payload: JSONObject): MessageMetaObj {
        try {
            val event = payload.optJSONObject("data")
            val messageObj = event.optJSONObject("message")
            val id = messageObj.optString("id")
            val sessionId = messageObj.optString("sessionId")

            // Store meta data in a JSONObject
            val metaData = messageObj.optJSONObject("meta")

            return MessageMetaObj(id, sessionId, metaData)
        } catch (e: Exception) {
            throw IMSDKException(e.message)
        }
    }

    @Throws(IMSDKException::class)
    fun parseSessionStatus(payload: JSONObject): StatusUpdateObj {
        try {
            val event = payload.optJSONObject("data")
            val sessionObj = event.optJSONObject("session")
            val replyStatus = ZIMReplyStatus.valueOf(sessionObj.optString("replyStatus"))
            val assigneeId = sessionObj.optString("assigneeId")
            val status = ZIMSessionStatus.valueOf(sessionObj.optString("status"))
            val assigneeType = ZIMActorType.valueOf(sessionObj.optString("assigneeType"))
            val id = sessionObj.optString("id")

            return StatusUpdateObj(id, assigneeType, status, assigneeId, replyStatus)
        } catch (e: Exception) {
            // The prefix marks status-update failures apart from the other two parsers' errors.
            throw IMSDKException("parseStatusdata : " + e.message)
        }
    }
}
