/*
 * On each session update, builds an info message saying the agent blocked the chat and hands it on
 * with the updated session, tagged LOCAL. One agent actor built from agentId is passed both to the
 * BLOCK_SESSION information record, which lists no targets, and to the message itself.
 */
package app.agent.photo

import app.chat2.ChatMessageRepository
import com.zoho.im.core.base.domain.repository.ZIMDataSourceType
import com.zoho.im.core.domain.model.ZIMActorType
import com.zoho.im.core.domain.model.ZIMInfoActionType
import zim.model.ZIMInformation
import zim.model.ZIMMessage
import zim.model.ZimActor
import zim.model.ZimSession

internal class ChatBlockNotifier(
    private val agentId: String,
    private val chatId: String,
    private val timestamp: Long,
    private val onResult: (ZimSession, ZIMMessage, ZIMDataSourceType) -> Unit
) : (ZimSession, ZIMDataSourceType) -> Unit {
    override fun invoke(updatedSession: ZimSession, type: ZIMDataSourceType) {
        val selfActor = ZimActor(
            id = agentId,
            type = ZIMActorType.AGENT
        )
        // create info message
        val chatReopenTransferInformation = ZIMInformation(
            actor = selfActor,
            action = ZIMInfoActionType.BLOCK_SESSION,
            targets = emptyArray()
        )
        // Uses the timestamp fixed at construction, so every call stamps the same time.
        val newInfoMsg = ChatMessageRepository.createInfoMessage(
            chatId,
            "Chat has been blocked",
            selfActor,
            timestamp,
            chatReopenTransferInformation
        )
        onResult(updatedSession, newInfoMsg, ZIMDataSourceType.LOCAL)
    }
}
