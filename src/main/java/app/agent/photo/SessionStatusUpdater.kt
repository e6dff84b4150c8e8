package app.agent.photo

import com.zoho.im.core.domain.model.ZIMReplyStatus
import com.zoho.im.core.domain.model.ZIMSessionStatus
import zim.model.ZimSession

/**
 * Writes a session's status, actor, counts and activity times to the local store and hands the
 * stored session back to onSuccess.
 */
interface SessionStatusUpdater {
    fun updateSessionStatus(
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
    )
}
