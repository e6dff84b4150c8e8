/*
 * On a session update, builds an end-session information message sent by the agent with the stored
 * actorId and passes it, together with the updated session, to onNotified. The channel id and sent
 * time come from construction, not from the update.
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
 * Notifies listener when session ended
 */
internal class EndSessionNotifier(
    private val actorId: String,
    private val channelId: String,
    private val timestamp: Long,
    private val onNotified: (ZimSession?, ZIMMessage?, ZIMDataSourceType) -> Unit
) : Function2<ZimSession, ZIMDataSourceType, Unit> {

    override fun invoke(updatedSession: ZimSession, sourceType: ZIMDataSourceType) {
        // The actor is always typed AGENT, and the same actor serves as both the information's
        // actor and the message sender.
        val actor = ZimActor(actorId, actorType = ZIMActorType.AGENT)
        val mediaInformation = ZIMInformation(
            actor, infoActionType = ZIMInfoActionType.END_SESSION
        )
        // sentTime is the timestamp fixed at construction, not the time invoke runs, so every
        // message this notifier builds carries the same time.
        val message = ChatMessageRepository.ChatMessageFactory.createMessage(
            channelId,
            contentText = "Chat has been ended",
            sender = actor,
            sentTime = timestamp,
            mediaInfo = mediaInformation
        )
        // Reported as LOCAL regardless of the incoming sourceType.
        onNotified(updatedSession, message, ZIMDataSourceType.LOCAL)
    }
}
