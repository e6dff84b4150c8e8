/*
 * Adapts a session lookup result into a send step: when invoked with a possibly null ZimSession
 * and its source type, it calls ChatRepository.sendRichMessage with that session plus the captured
 * chat, canned message, content and participant values.
 */
package app.agent.photo

import sdk.ChatRepository
import com.zoho.im.core.ZIMError
import com.zoho.im.core.base.domain.repository.ZIMDataSourceType
import zim.model.CannedMessage
import zim.model.ZimSession

internal class RemoteResultCallback(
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
) : (ZimSession?, ZIMDataSourceType) -> Unit {
    /**
     * The session is passed on as given, including null; dataSourceType is not used, and the
     * send's result reaches the caller only through the onSuccess and onFailure callbacks held by
     * this object.
     */
    fun handleRemoteResult(session: ZimSession?, dataSourceType: ZIMDataSourceType) {
        ChatRepository.sendRichMessage(
            repository = this@RemoteResultCallback.repository,
            chatId = this@RemoteResultCallback.sessionId,
            channelId = this@RemoteResultCallback.channelId,
            session = session,
            cannedMessage = this@RemoteResultCallback.cannedMessage,
            content = this@RemoteResultCallback.content,
            contentType = this@RemoteResultCallback.contentType,
            senderId = this@RemoteResultCallback.senderId,
            recipientId = this@RemoteResultCallback.recipientId,
            onSuccess = this@RemoteResultCallback.onSuccess,
            onFailure = this@RemoteResultCallback.onFailure,
        )
    }

    override fun invoke(session: ZimSession?, dataSourceType: ZIMDataSourceType) {
        handleRemoteResult(session, dataSourceType)
    }
}
