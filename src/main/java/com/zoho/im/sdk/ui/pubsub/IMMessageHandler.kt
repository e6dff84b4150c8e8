/*
 * Handles pub/sub frames by decoding the JSON text under "msg"."data" to learn the event type,
 * then re-parsing that same text with PubSubPayloadParser for the matching branch. Added messages
 * get a resolved reply status before they go to the session service and a UI broadcast. Meta
 * updates pass on only the GC_SELECTED and GC_SKIPPED keys, and broadcast once the store accepts
 * them. Session updates store the new assignee and status, then broadcast. Frames without "msg" go
 * straight to the base handler, and decoded frames reach it after dispatch.
 */
package com.zoho.im.sdk.ui.pubsub

import app.headers.ChatUiHelper
import app.headers.ChatUtils
import app.headers.ReplyStatusResolver
import app.im.ImManager
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.Json
import com.zoho.im.core.domain.model.ZIMActorType
import com.zoho.im.core.domain.model.ZIMReplyStatus
import com.zoho.im.core.domain.model.ZIMSessionStatus
import com.zoho.im.sdk.core.IMSDKException
import com.zoho.pubsub.handlers.ZMessageHandler
import org.json.JSONObject
import kotlinx.serialization.Serializable
import zim.model.ZIMMessage
import zim.model.ZIMMeta

class IMMessageHandler : ZMessageHandler() {

    /**
     * ignoreUnknownKeys lets the three-field envelope decode payloads that carry more fields, and
     * isLenient accepts unquoted keys and values.
     */
    private val json: Json = Json {
        coerceInputValues = true
        ignoreUnknownKeys = true
        isLenient = true
        encodeDefaults = true
    }

    override fun onMessage(
        code: Int?,
        payload: Any?,
    ) {
        ChatUtils.logWithTag("pex onMessage : $code : $payload", "PEX: ")
        // The payload is read as a map whose "msg" entry is itself a map holding the event JSON as
        // text under "data".
        val response = payload as Map<String, String>

        if (response["msg"] == null) {
            super.onMessage(code, payload)
            return
        }

        val msg = response["msg"] as Map<String, String>

        // A msg map without "data" throws a NullPointerException here, before any dispatch.
        val data = msg["data"]!!

        // Parse using Json class
        val apiResponse = json.decodeFromString(GetPubSubResponse.serializer(), data)


        // Only type is taken from the envelope, and each branch parses the raw string again with
        // org.json.
        when (apiResponse.type) {
            IMPubSubType.MESSAGE_ADDED -> {
                val single = PubSubPayloadParser.parseMessageAdded(JSONObject(data))
                // If assigneeType is BOT and assigneeId is "7", bot becomes "7" and agent null.
                // Any other actor type leaves both null.
                val bot = single.assigneeId.takeIf { single.assigneeType == ZIMActorType.BOT }
                val agent = single.assigneeId.takeIf { single.assigneeType == ZIMActorType.AGENT }
                single.replyStatus = ReplyStatusResolver.resolveReplyStatus(
                    single.replyStatus, agent, bot
                )
                // When sessionService is null, nothing is stored, but the broadcast below still
                // fires.
                ImManager.getInstance().sessionService?.sendMessage(single.message)
                ChatUiHelper.sendPubSubBroadcast(IMPubSubType.MESSAGE_ADDED, single)
            }

            IMPubSubType.MESSAGE_META_UPDATE -> {
                val messageUpdate = PubSubPayloadParser.parseMessageMeta(JSONObject(data))
                val metaJson = messageUpdate.meta

                // Each key is handled on its own, so a meta holding both keys makes two store
                // calls and up to two broadcasts of the same update. A failed call ends in the
                // empty error callback, with no broadcast.
                if (metaJson.has("GC_SELECTED")) {
                    val rawValue = metaJson["GC_SELECTED"]
                    // toString turns any JSON value to text, for example boolean true to "true",
                    // since ZIMMeta takes a string.
                    val isSelected = rawValue.toString()

                    ImManager.getInstance().sessionService?.updateMessageMeta(messageUpdate.id,
                        arrayOf(ZIMMeta("GC_SELECTED", isSelected)),
                        { resp: ZIMMessage ->
                            ChatUiHelper.sendPubSubBroadcast(
                                IMPubSubType.MESSAGE_META_UPDATE, messageUpdate
                            )
                        },
                        { error ->

                        })

                }

                if (metaJson.has("GC_SKIPPED")) {
                    val rawValue = metaJson["GC_SKIPPED"]
                    val isSelected = rawValue.toString()

                    ImManager.getInstance().sessionService?.updateMessageMeta(messageUpdate.id,
                        arrayOf(ZIMMeta("GC_SKIPPED", isSelected)),
                        { resp: ZIMMessage ->
                            ChatUiHelper.sendPubSubBroadcast(
                                IMPubSubType.MESSAGE_META_UPDATE, messageUpdate
                            )
                        },
                        { error ->

                        })

                }

            }

            IMPubSubType.SESSION_UPDATE -> {
                try {
                    val sessionData = PubSubPayloadParser.parseSessionStatus(JSONObject(data))

                    val botId = sessionData.assigneeId.takeIf { sessionData.assigneeType == ZIMActorType.BOT }
                    val agent = sessionData.assigneeId.takeIf { sessionData.assigneeType == ZIMActorType.AGENT }

                    val updatedReplyStatus = ReplyStatusResolver.resolveReplyStatus(
                        sessionData.replyStatus, agent, botId
                    )

                    // Store the new assignee and reply status for the session
                    ImManager.getInstance().sessionService?.getConversationStore()?.updateSessionStatus(
                        sessionData.id,
                        agent,
                        botId,
                        0,
                        0,
                        sessionData.status,
                        updatedReplyStatus,
                        "",
                        "",
                        ""
                    ) {actor ->


                    }
                    // Writing the resolved status back makes the broadcast carry the same status
                    // that was stored.
                    sessionData.replyStatus = updatedReplyStatus

                    ChatUiHelper.sendPubSubBroadcast(IMPubSubType.SESSION_UPDATE, sessionData)
                } catch (e: IMSDKException) {
                    ChatUtils.logWithTag(e.message!!, "PEX: ")
                }
            }

            else -> {}
        }

        super.onMessage(code, payload)
    }


    /**
     * The envelope is decoded from msg.data, and the handler reads only its type.
     */
    @Serializable
    data class GetPubSubResponse(
        val id: String,
        val type: IMPubSubType,
        val data: JsonObject,
    )


    @Serializable
    data class PubSubData(
        val data: IMData,
    )


    @Serializable
    data class IMData(
        val session: IMPubsubSession,
        val message: ZIMMessage,
    )

    @Serializable
    data class IMPubsubSession(
        val replyStatus: ZIMReplyStatus,
        val participantIds: Array<Long>,
        val status: ZIMSessionStatus,
        val contactLastActiveTime: String? = null,
    )

    @Serializable
    enum class IMPubsubReplyStatus(private val rawValue: String) {
        ACCEPTED("ACCEPTED"), SESSION_ENDED("SESSION_ENDED"), SESSION_BLOCKED("SESSION_BLOCKED"), SESSION_EXPIRED(
            "SESSION_EXPIRED"
        ),
        NOT_AN_ASSIGNEE("NOT_AN_ASSIGNEE"), UNASSIGNED("UNASSIGNED"), CHANNEL_INACTIVE("CHANNEL_INACTIVE"),
        CHANNEL_REVOKED("CHANNEL_REVOKED"), CREDIT_EXHAUSTED("CREDIT_EXHAUSTED"), SANDBOX_LIMIT_REACHED("SANDBOX_LIMIT_REACHED"),
    }
}
