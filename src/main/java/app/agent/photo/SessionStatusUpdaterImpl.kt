/*
 * Writes a session's state, owner, counters and activity times to the local chat session store in
 * one background coroutine, then reads the session back and passes it to the callback; the method
 * itself returns before any write runs.
 */
package app.agent.photo

import app.chat.session.ChatSessionService
import com.zoho.im.core.domain.model.ZIMReplyStatus
import com.zoho.im.core.domain.model.ZIMSessionStatus
import kotlinx.coroutines.launch
import zim.model.ZimSession

class SessionStatusUpdaterImpl(
    private val sessionLocalRepository: ChatSessionService
) : SessionStatusUpdater {

    override fun updateSessionStatus(
        sessionId: String,
        actor: String?,
        botId: String?,
        unreadCount: Int,
        messageCount: Int,
        status: ZIMSessionStatus,
        replyStatus: ZIMReplyStatus,
        lastActiveTime: String,
        contactLastActiveTime: String,
        agentLastActiveTime: String,
        onSuccess: (ZimSession) -> Unit
    ) {
        CommonUtils.backgroundScope().launch {
            sessionLocalRepository.updateSessionState(sessionId, status, replyStatus)
            // At most one owner is written: actor takes precedence over botId, and when both are
            // null the owner is left as it was.
            when {
                actor != null -> {
                    sessionLocalRepository.updateSessionAgent(actor, sessionId)
                }
                botId != null -> {
                    sessionLocalRepository.updateSessionBot(botId, sessionId)
                }
            }

            sessionLocalRepository.updateUnreadCount(sessionId, unreadCount)
            sessionLocalRepository.updateMessagesCount(sessionId, messageCount)
            sessionLocalRepository.updateLastActiveTimes(
                lastActiveTime,
                contactLastActiveTime,
                agentLastActiveTime,
                sessionId
            )

            // The callback runs inside the background coroutine and is skipped when getSession
            // finds no session after the updates.
            sessionLocalRepository.getSession(sessionId)?.let(onSuccess)
        }
    }
}
