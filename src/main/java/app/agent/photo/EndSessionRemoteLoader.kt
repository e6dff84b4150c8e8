/*
 * Requests the message for one session from the remote source only. The resulting map goes through
 * EndSessionMapCallback, so onLoaded receives the updated session with that session's message;
 * failures go to onError.
 */
package app.agent.photo

import sdk.ChatRepository
import com.zoho.im.core.ZIMError
import com.zoho.im.core.base.domain.repository.DataAccessType
import com.zoho.im.core.base.domain.repository.ZIMDataSourceType
import zim.model.ZIMMessage
import zim.model.ZimSession

/**
 * Loads message from remote after end session update
 */
internal class EndSessionRemoteLoader(
    private val chatRepository: ChatRepository,
    private val sessionId: String,
    private val onError: (ZIMError) -> Unit,
    private val onLoaded: (ZimSession?, ZIMMessage?, ZIMDataSourceType) -> Unit,
    private val updatedSession: ZimSession
) {
    /**
     * Suspending, so it must run in a coroutine; only sessionId is requested, as a one-element
     * list, with REMOTE_ONLY access.
     */
    suspend fun load() {
        ChatRepository.getConversationRepository(chatRepository).fetchTaskList(
            DataAccessType.REMOTE_ONLY,
            listOf(sessionId),
            EndSessionMapCallback(onLoaded, updatedSession, sessionId),
            onError
        )
    }
}
