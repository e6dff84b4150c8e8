/*
 * Builds an unblock notice on a session update: an agent-sent information message with the
 * UNBLOCK_SESSION action is handed, together with the updated session, to onNotified. The channel
 * id, actor id and sent time are fixed at construction.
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

/**
 * Notifies listener when session unblocked
 */
internal class UnblockSessionNotifier(
    private val actorId: String,
    private val channelId: String,
    private val timestamp: Long,
    private val onNotified: (ZimSession?, ZIMMessage?, ZIMDataSourceType) -> Unit
) : Function2<ZimSession, ZIMDataSourceType, Unit> {

    override fun invoke(updatedSession: ZimSession, sourceType: ZIMDataSourceType) {
        // The actor is typed AGENT and serves as both the information's actor and the message
        // sender.
        val actor = ZimActor(actorId, actorType = ZIMActorType.AGENT)
        val mediaInformation = ZIMInformation(
            actor, infoActionType = ZIMInfoActionType.UNBLOCK_SESSION
        )
        // The timestamp is the one given at construction, so every message this notifier builds
        // carries the same sent time, however late the update arrives.
        val message = ChatMessageRepository.ChatMessageFactory.createMessage(
            channelId,
            "Chat has been unblocked",
            actor,
            timestamp,
            mediaInformation
        )
        // Always tagged LOCAL, whatever sourceType the update reported.
        onNotified(updatedSession, message, ZIMDataSourceType.LOCAL)
    }
}
