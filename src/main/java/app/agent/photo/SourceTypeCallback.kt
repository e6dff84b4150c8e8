/*
 * Resolves a chat result: a non-null string goes straight to onSource with its source type, while
 * null starts a remote fetch of chat members whose result goes to onSource instead.
 */
package app.agent.photo

import sdk.ChatRepository
import com.zoho.im.core.ZIMError
import com.zoho.im.core.base.domain.repository.DataAccessType
import com.zoho.im.core.base.domain.repository.ZIMDataSourceType
import kotlinx.coroutines.launch

internal class SourceTypeCallback(
    private val onSource: (Any?, Any?) -> Unit,
    private val chatRepository: ChatRepository,
    private val chatId: String,
    private val sessionId: String,
    private val onError: (ZIMError) -> Unit
) : (String?, ZIMDataSourceType) -> Unit {

    override fun invoke(s: String?, sourceType: ZIMDataSourceType) {
        handleSource(s, sourceType)
    }

    private fun handleSource(s: String?, sourceType: ZIMDataSourceType) {
        if (s == null) {
            // The fetch runs in CommonUtils.scope, so invoke returns before onSource is called.
            CommonUtils.scope.launch {
                chatRepository.sessionRepository.fetchChatMembers(
                    DataAccessType.REMOTE_ONLY,
                    chatId,
                    sessionId,
                    onSource::invoke,
                    onError::invoke
                )
            }
            // Returning here keeps onSource from also receiving the null value.
            return
        }
        onSource(s, sourceType)
    }

}
