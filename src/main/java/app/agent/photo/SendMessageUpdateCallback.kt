/*
 * Sends the media message once a session update arrives, placing the updated session in
 * ChatRepository.sendMediaMessage between value2 and the message, with value3 through value6 after
 * it and the stored callbacks last.
 */
package app.agent.photo

import sdk.ChatRepository
import com.zoho.im.core.base.domain.repository.ZIMDataSourceType
import zim.model.ZIMMessage
import zim.model.ZimSession

/**
 * Callback that sends the media message with the updated session
 */
internal class SendMessageUpdateCallback(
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
) : Function2<ZimSession?, ZIMDataSourceType, Unit> {

    override fun invoke(updatedSession: ZimSession?, sourceType: ZIMDataSourceType) {
        // Each call sends once, whether the update came from local or remote data, since
        // sourceType is not checked; a null updatedSession is forwarded unchanged.
        ChatRepository.sendMediaMessage(chatRepository, channelId, value1, value2, updatedSession, message, value3, value4, value5, value6, onSuccess, onError)
    }
}
