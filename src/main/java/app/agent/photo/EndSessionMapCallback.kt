/*
 * Adapts a fetched map of messages, keyed by session id, into the onLoaded callback by pairing the
 * message found for sessionId with the session captured at construction.
 */
package app.agent.photo

import com.zoho.im.core.base.domain.repository.ZIMDataSourceType
import zim.model.ZIMMessage
import zim.model.ZimSession

/**
 * Callback for the remotely loaded map after end session
 */
internal class EndSessionMapCallback(
    private val onLoaded: (ZimSession?, ZIMMessage?, ZIMDataSourceType) -> Unit,
    private val updatedSession: ZimSession,
    private val sessionId: String
) : Function2<Map<String, ZIMMessage>, ZIMDataSourceType, Unit> {

    override fun invoke(messageMap: Map<String, ZIMMessage>, sourceType: ZIMDataSourceType) {
        // The incoming sourceType is ignored and REMOTE is always reported; if sessionId is not a
        // key in messageMap, the message passed on is null.
        onLoaded(updatedSession, messageMap[sessionId], ZIMDataSourceType.REMOTE)
    }
}
