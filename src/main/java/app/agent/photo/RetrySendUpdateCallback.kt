/*
 * Sends the replied message once a session update arrives, passing the updated session to
 * ChatRepository.sendRepliedMessage along with the stored channel id, values, message and
 * callbacks. It is the session-bearing counterpart of RetrySendErrorCallback.
 */
package app.agent.photo

import sdk.ChatRepository
import com.zoho.im.core.base.domain.repository.ZIMDataSourceType
import zim.model.ZIMMessage
import zim.model.ZimSession

/**
 * Callback that sends the replied message with the updated session
 */
internal class RetrySendUpdateCallback(
    private val chatRepository: ChatRepository,
    private val channelId: String,
    private val value1: String,
    private val value2: String,
    private val message: ZIMMessage,
    private val onSuccess: (ZIMMessage, ZimSession?, ZIMDataSourceType) -> Unit,
    private val onError: (ZIMMessage, ZIMDataSourceType) -> Unit
) : Function2<ZimSession?, ZIMDataSourceType, Unit> {

    override fun invoke(updatedSession: ZimSession?, sourceType: ZIMDataSourceType) {
        // updatedSession may be null and is passed on as is; sourceType is ignored, so each
        // invocation, local or remote, calls sendRepliedMessage once.
        ChatRepository.sendRepliedMessage(chatRepository, channelId, value1, value2, message, updatedSession, onSuccess, onError)
    }
}
