/*
 * Bridges a session update into the end-session reload: each update starts a coroutine that runs
 * EndSessionRemoteLoader for sessionId with the just-updated session.
 */
package app.agent.photo

import sdk.ChatRepository
import com.zoho.im.core.ZIMError
import com.zoho.im.core.base.domain.repository.ZIMDataSourceType
import kotlinx.coroutines.launch
import zim.model.ZIMMessage
import zim.model.ZimSession

/**
 * Session update callback for end session flow
 */
internal class EndSessionUpdateListener(
    private val chatRepository: ChatRepository,
    private val sessionId: String,
    private val onError: (ZIMError) -> Unit,
    private val onLoaded: (ZimSession?, ZIMMessage?, ZIMDataSourceType) -> Unit
) : Function2<ZimSession, ZIMDataSourceType, Unit> {

    override fun invoke(updatedSession: ZimSession, sourceType: ZIMDataSourceType) {
        // Launching in the scope from CommonUtils.getScope() lets this non-suspending invoke call
        // the suspending load; invoke returns before the fetch finishes, and sourceType is not
        // used.
        CommonUtils.getScope().launch {
            EndSessionRemoteLoader(chatRepository, sessionId, onError, onLoaded, updatedSession).load()
        }
    }
}
