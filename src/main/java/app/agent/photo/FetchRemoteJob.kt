/*
 * Suspends to fetch details for one chat and session from the remote source only, passing the
 * result and its source type to sourceTypeCallback and any failure to onError.
 */
package app.agent.photo

import sdk.ChatRepository
import com.zoho.im.core.ZIMError
import com.zoho.im.core.base.domain.repository.DataAccessType
import com.zoho.im.core.base.domain.repository.ZIMDataSourceType

internal suspend fun ChatRepository.fetchRemote(chatId: String, sessionId: String, sourceTypeCallback: (String?, ZIMDataSourceType) -> Unit, onError: (ZIMError) -> Unit) {
    sessionRepository.fetchChatDetails(
        chatId = chatId,
        sessionId = sessionId,
        type = DataAccessType.REMOTE_ONLY,
        onSuccess = sourceTypeCallback::invoke,
        onError = onError::invoke
    )
}
