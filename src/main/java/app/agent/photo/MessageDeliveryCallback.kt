/*
 * Forwards a message result, with the session captured at construction, to onDelivered, then
 * persists that session through the repository when the result came from the remote source.
 */
package app.agent.photo

import sdk.ChatRepository
import com.zoho.im.core.base.domain.repository.ZIMDataSourceType
import zim.model.ZIMMessage
import zim.model.ZimSession

/**
 * Passes on the message result and, for remote results, stores the session
 */
internal class MessageDeliveryCallback(
    private val onDelivered: (ZIMMessage, ZimSession?, ZIMDataSourceType) -> Unit,
    private val session: ZimSession?,
    private val chatRepository: ChatRepository
) : Function2<ZIMMessage?, ZIMDataSourceType, Unit> {

    override fun invoke(message: ZIMMessage?, sourceType: ZIMDataSourceType) {
        // onDelivered runs first, before any storing, for every source type.
        onDelivered(message!!, session, sourceType)
        session?.let {
            // Local results skip storing, and a null session skips it for any source.
            if (sourceType == ZIMDataSourceType.REMOTE) {
                chatRepository.storeMessageLocally(it)
            }
        }
    }
}
