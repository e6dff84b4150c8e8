package app.agent.photo

import com.zoho.im.core.base.domain.repository.ZIMDataSourceType
import zim.model.ZIMMessage
import zim.model.ZimSession

/**
 * Callback for the remotely loaded map; passes on the entry for the session id
 */
internal class BlockRemoteValueCallback(
    private val onLoaded: (ZimSession?, ZIMMessage?, ZIMDataSourceType) -> Unit,
    private val updatedSession: ZimSession,
    private val sessionId: String
) : Function2<Map<String, ZIMMessage>, ZIMDataSourceType, Unit> {

    /**
     * sourceType is ignored and REMOTE is always reported. A map without sessionId gives onLoaded
     * a null message.
     */
    override fun invoke(messageMap: Map<String, ZIMMessage>, sourceType: ZIMDataSourceType) {
        onLoaded(updatedSession, messageMap[sessionId], ZIMDataSourceType.REMOTE)
    }
}
