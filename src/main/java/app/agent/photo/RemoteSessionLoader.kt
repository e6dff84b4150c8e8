/*
 * Performs the same remote-only fetch for a single session id, but routes the result through
 * BlockRemoteValueCallback, built from onLoaded, updatedSession and sessionId; errors go straight
 * to onError.
 */
package app.agent.photo

import sdk.ChatRepository
import com.zoho.im.core.ZIMError
import com.zoho.im.core.base.domain.repository.DataAccessType
import com.zoho.im.core.base.domain.repository.ZIMDataSourceType
import zim.model.ZIMMessage
import zim.model.ZimSession

/**
 * Loads message from remote after session update
 */
internal class RemoteSessionLoader(
    private val chatRepository: ChatRepository,
    private val sessionId: String,
    private val onError: (ZIMError) -> Unit,
    private val onLoaded: (ZimSession?, ZIMMessage?, ZIMDataSourceType) -> Unit,
    private val updatedSession: ZimSession
) {
    /**
     * Suspending, so it must be called from a coroutine; SessionUpdateListener launches it once
     * for each session update.
     */
    suspend fun load() {
        ChatRepository.getConversationRepository(chatRepository).fetchTaskList(
            DataAccessType.REMOTE_ONLY,
            listOf(sessionId),
            BlockRemoteValueCallback(onLoaded, updatedSession, sessionId),
            onError
        )
    }
}
