/*
 * Used as an error handler: whatever ZIMError arrives, it retries sending the replied message
 * through ChatRepository.sendRepliedMessage with a null session, reusing the stored channel,
 * values, message and callbacks.
 */
package app.agent.photo

import sdk.ChatRepository
import com.zoho.im.core.ZIMError
import com.zoho.im.core.base.domain.repository.ZIMDataSourceType
import zim.model.ZIMMessage
import zim.model.ZimSession

/**
 * Error callback that sends the replied message without a session
 */
internal class RetrySendErrorCallback(
    private val chatRepository: ChatRepository,
    private val channelId: String,
    private val value1: String,
    private val value2: String,
    private val message: ZIMMessage,
    private val onSuccess: (ZIMMessage, ZimSession?, ZIMDataSourceType) -> Unit,
    private val onError: (ZIMMessage, ZIMDataSourceType) -> Unit
) : Function1<ZIMError, Unit> {

    override fun invoke(zimError: ZIMError) {
        // The error itself is dropped; the arguments match RetrySendUpdateCallback except that
        // null fills the session slot.
        ChatRepository.sendRepliedMessage(chatRepository, channelId, value1, value2, message, null, onSuccess, onError)
    }
}
