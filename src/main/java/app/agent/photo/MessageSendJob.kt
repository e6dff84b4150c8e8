/*
 * Updates a chat message both locally and remotely and reports each response to handler, together
 * with the session copied to carry the given chatId.
 */
package app.agent.photo

import sdk.ChatRepository
import com.zoho.im.core.base.domain.repository.DataAccessType
import com.zoho.im.core.base.domain.repository.ZIMDataSourceType
import zim.model.ZIMMessage
import zim.model.ZimSession

internal suspend fun ChatRepository.messageSendJob(session: ZimSession?, chatId: String, sessionId: String, messageId: String, message: ZIMMessage, function: (Any?, Any?) -> Unit, handler: (ZIMMessage, ZimSession?, ZIMDataSourceType) -> Unit) {

    // A null session stays null, so handler then receives null and nothing is stored.
    val updatedSession = session?.copy(chatId = chatId)
    val callback: (ZIMMessage, ZIMDataSourceType) -> Unit = { response, responseType ->
        handler(response, updatedSession, responseType)
        if (updatedSession != null && responseType == ZIMDataSourceType.REMOTE) {
            // Only remote responses store the session, and this happens after handler has already
            // run.
            storeMessage(updatedSession)
        }
    }
    sessionRepository.updateChat(
        DataAccessType.LOCAL_AND_REMOTE,
        chatId,
        sessionId,
        messageId,
        message,
        callback,
        function::invoke
    )
}
