/*
 * Reacts to an updated session by fetching the remote task list for one channel and passing the
 * session, with that channel's tasks, to handler.
 */
package app.agent.photo

import sdk.ChatRepository
import com.zoho.im.core.ZIMError
import com.zoho.im.core.base.domain.repository.DataAccessType
import com.zoho.im.core.base.domain.repository.ZIMDataSourceType
import kotlinx.coroutines.launch
import zim.model.ZimSession

internal class SessionUpdateHandler(
    private val chatRepository: ChatRepository,
    private val channelId: String,
    private val onError: (ZIMError) -> Unit,
    private val handler: (ZimSession, Any?, ZIMDataSourceType) -> Unit
) : (ZimSession, ZIMDataSourceType) -> Unit {

    override fun invoke(updatedSession: ZimSession, sourceType: ZIMDataSourceType) =
        handleUpdatedSession(updatedSession, sourceType)

    private fun handleUpdatedSession(updatedSession: ZimSession, sourceType: ZIMDataSourceType) {
        // invoke returns before the fetch runs; handler is called later from the coroutine in
        // CommonUtils.scope.
        CommonUtils.scope.launch {
            chatRepository.conversationRepository.fetchTaskList(
                DataAccessType.REMOTE_ONLY,
                listOf(channelId),
                { tasks, _ ->
                    handler(updatedSession, tasks[channelId], ZIMDataSourceType.REMOTE)
                },
                onError::invoke
            )
        }
    }
}
