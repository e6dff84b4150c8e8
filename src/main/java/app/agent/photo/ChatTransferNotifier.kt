/*
 * On each session update, builds an info message saying the chat was transferred and hands it on
 * with the updated session, tagged LOCAL. An agent actor built from agentId goes into both the
 * CHAT_TRANSFER information record and the message.
 */
package app.agent.photo

import app.chat2.ChatMessageRepository
import com.zoho.im.core.base.domain.repository.ZIMDataSourceType
import com.zoho.im.core.domain.model.ZIMActorType
import com.zoho.im.core.domain.model.ZIMInfoActionType
import zim.model.ChatTarget
import zim.model.ZIMInformation
import zim.model.ZIMMessage
import zim.model.ZimActor
import zim.model.ZimSession

internal class ChatTransferNotifier(
    private val agentId: String,
    private val chatId: String,
    private val timestamp: Long,
    private val onResult: (ZimSession, ZIMMessage, ZIMDataSourceType) -> Unit
) : (ZimSession, ZIMDataSourceType) -> Unit {
    override fun invoke(updatedSession: ZimSession, type: ZIMDataSourceType) {
        val selfActor =
            ZimActor(
                id = agentId,
                type = ZIMActorType.AGENT
            )
        // The single target is the same agentId as the actor, typed "AGENT".
        val chatTransferInformation = ZIMInformation(
            actor = selfActor,
            action = ZIMInfoActionType.CHAT_TRANSFER,
            targets = arrayOf(ChatTarget(agentId, "AGENT"))
        )
        // Uses the timestamp fixed at construction, so every call stamps the same time.
        val newInfoMsg = ChatMessageRepository.createInfoMessage(
            chatId,
            "Chat has been transferred",
            selfActor,
            timestamp,
            chatTransferInformation
        )
        onResult(updatedSession, newInfoMsg, ZIMDataSourceType.LOCAL)
    }
}
