/*
 * Sends a message by updating chat settings through the session repository with LOCAL_AND_REMOTE
 * access, forwarding the channel id, six string values and the message in that order. The result
 * goes through SendResultCallback, which holds a channel-adjusted copy of the session, so
 * onSuccess sees that copy and remote results store it; failures go to onError.
 */
package app.agent.photo

import sdk.ChatRepository
import com.zoho.im.core.base.domain.repository.DataAccessType
import com.zoho.im.core.base.domain.repository.ZIMDataSourceType
import zim.model.ZIMMessage
import zim.model.ZimSession

/**
 * Coroutine to send message with local and remote data
 */
internal class SendMessageCoroutine(
    private val session: ZimSession?,
    private val channelId: String,
    private val chatRepository: ChatRepository,
    private val value1: String,
    private val value2: String,
    private val value3: String,
    private val value4: String,
    private val value5: String,
    private val value6: String,
    private val message: ZIMMessage,
    private val onError: (ZIMMessage, ZIMDataSourceType) -> Unit,
    private val onSuccess: (ZIMMessage, ZimSession?, ZIMDataSourceType) -> Unit
) {
    suspend fun run() {
        // Copy of the session carrying the given channel id
        val copiedSession = session?.copy(
            channelId = channelId,
        )
        // With a null session, copiedSession is also null, so SendResultCallback passes null to
        // onSuccess and stores nothing.
        ChatRepository.getSessionRepository(chatRepository).updateChatSettings(
            DataAccessType.LOCAL_AND_REMOTE,
            channelId,
            value1,
            value2,
            value3,
            value4,
            value5,
            value6,
            message,
            SendResultCallback(onSuccess, copiedSession, chatRepository),
            onError
        )
    }
}
