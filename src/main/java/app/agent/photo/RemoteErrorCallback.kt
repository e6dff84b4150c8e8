/*
 * Adapts an error callback into a send step: when invoked with a ZIMError, it calls
 * ChatRepository.sendRichMessage with the captured chat, canned message, content and participant
 * values, and hands the caller's success and failure callbacks straight through.
 */
package app.agent.photo

import sdk.ChatRepository
import com.zoho.im.core.ZIMError
import com.zoho.im.core.base.domain.repository.ZIMDataSourceType
import zim.model.CannedMessage

internal class RemoteErrorCallback(
    private val repository: ChatRepository,
    private val sessionId: String,
    private val channelId: String,
    private val cannedMessage: CannedMessage,
    private val content: String,
    private val contentType: String,
    private val senderId: String,
    private val recipientId: String,
    private val onSuccess: (messageId: String, senderId: String, initialStatus: String) -> Unit,
    private val onFailure: (error: ZIMError, dataSourceType: ZIMDataSourceType) -> Unit,
) : (ZIMError) -> Unit {
    /**
     * The error argument is not read; the message is sent with session set to null, and the
     * outcome reaches the caller only through onSuccess or onFailure.
     */
    fun handleRemoteError(error: ZIMError) {
        ChatRepository.sendRichMessage(
            repository = this@RemoteErrorCallback.repository,
            chatId = this@RemoteErrorCallback.sessionId,
            channelId = this@RemoteErrorCallback.channelId,
            session = null,
            cannedMessage = this@RemoteErrorCallback.cannedMessage,
            content = this@RemoteErrorCallback.content,
            contentType = this@RemoteErrorCallback.contentType,
            senderId = this@RemoteErrorCallback.senderId,
            recipientId = this@RemoteErrorCallback.recipientId,
            onSuccess = this@RemoteErrorCallback.onSuccess,
            onFailure = this@RemoteErrorCallback.onFailure,
        )
    }

    override fun invoke(error: ZIMError) {
        handleRemoteError(error)
    }
}
