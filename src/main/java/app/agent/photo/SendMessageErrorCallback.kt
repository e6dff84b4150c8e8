/*
 * Error handler that falls back to sending the media message with no session: on any ZIMError it
 * calls ChatRepository.sendMediaMessage with the stored channel id, values, message and callbacks.
 */
package app.agent.photo

import sdk.ChatRepository
import com.zoho.im.core.ZIMError
import com.zoho.im.core.base.domain.repository.ZIMDataSourceType
import zim.model.ZIMMessage
import zim.model.ZimSession

/**
 * Error callback that sends the media message without a session
 */
internal class SendMessageErrorCallback(
    private val chatRepository: ChatRepository,
    private val channelId: String,
    private val value1: String,
    private val value2: String,
    private val message: ZIMMessage,
    private val value3: String,
    private val value4: String,
    private val value5: String,
    private val value6: String,
    private val onSuccess: (ZIMMessage, ZimSession?, ZIMDataSourceType) -> Unit,
    private val onError: (ZIMMessage, ZIMDataSourceType) -> Unit
) : Function1<ZIMError, Unit> {

    override fun invoke(zimError: ZIMError) {
        // Argument order matters: null takes the session slot between value2 and message, and
        // value3 through value6 follow the message, matching SendMessageUpdateCallback; the error
        // object is not used.
        ChatRepository.sendMediaMessage(chatRepository, channelId, value1, value2, null, message, value3, value4, value5, value6, onSuccess, onError)
    }
}
