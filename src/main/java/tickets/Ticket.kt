package tickets

import com.zoho.im.core.domain.model.ZIMReplyStatus
import com.zoho.im.core.domain.model.ZIMSessionStatus
import zim.model.ZimSession

/**
 * The IM ticket of a blueprint form: the chat session behind it, as TicketLoader loads it.
 */
class Ticket(private val session: ZimSession) {

    /** The chat is active until the session has ended, was blocked or was missed. */
    fun isChatActive(): Boolean = session.status != ZIMSessionStatus.ENDED &&
            session.status != ZIMSessionStatus.BLOCKED && session.status != ZIMSessionStatus.MISSED

    /** The agent may reply while the session accepts replies from them. */
    fun canReply(): Boolean = session.replyStatus == ZIMReplyStatus.ACCEPTED
}
