/*
 * Delivers a send result to onSuccess with the captured session, then stores that session through
 * ChatRepository.storeMessage when the result is remote.
 */
package app.agent.photo

import sdk.ChatRepository
import com.zoho.im.core.base.domain.repository.ZIMDataSourceType
import zim.model.ZIMMessage
import zim.model.ZimSession

/**
 * Send result callback; for remote results it also stores the session
 */
internal class SendResultCallback(
    private val onSuccess: (ZIMMessage, ZimSession?, ZIMDataSourceType) -> Unit,
    private val session: ZimSession?,
    private val chatRepository: ChatRepository
) : Function2<ZIMMessage, ZIMDataSourceType, Unit> {

    override fun invoke(message: ZIMMessage, sourceType: ZIMDataSourceType) {
        // onSuccess is called for both sources, and storing happens only afterwards.
        onSuccess(message, session, sourceType)
        session?.let {
            // LOCAL results and a null session store nothing.
            if (sourceType == ZIMDataSourceType.REMOTE) {
                ChatRepository.storeMessage(chatRepository, it)
            }
        }
    }
}
