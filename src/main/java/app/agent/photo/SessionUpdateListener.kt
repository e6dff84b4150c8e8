/*
 * Turns each session update into a background remote reload by launching a coroutine that runs
 * RemoteSessionLoader for sessionId with the updated session, so onLoaded or onError fire later
 * from that fetch.
 */
package app.agent.photo

import sdk.ChatRepository
import com.zoho.im.core.ZIMError
import com.zoho.im.core.base.domain.repository.ZIMDataSourceType
import kotlinx.coroutines.launch
import zim.model.ZIMMessage
import zim.model.ZimSession

/**
 * Session update callback that launches the remote reload of the session's message
 */
internal class SessionUpdateListener(
    private val chatRepository: ChatRepository,
    private val sessionId: String,
    private val onError: (ZIMError) -> Unit,
    private val onLoaded: (ZimSession?, ZIMMessage?, ZIMDataSourceType) -> Unit
) : Function2<ZimSession, ZIMDataSourceType, Unit> {

    override fun invoke(updatedSession: ZimSession, sourceType: ZIMDataSourceType) {
        // invoke returns right after launching; sourceType is ignored, so every update, local or
        // remote, starts its own fetch.
        CommonUtils.getScope().launch {
            RemoteSessionLoader(chatRepository, sessionId, onError, onLoaded, updatedSession).load()
        }
    }
}
