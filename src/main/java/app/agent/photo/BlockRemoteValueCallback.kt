/*
 * Picks the taskId entry from a keyed message result and forwards it with the stored session,
 * tagged REMOTE.
 */
package app.agent.photo

import com.zoho.im.core.base.domain.repository.ZIMDataSourceType
import zim.model.ZIMMessage
import zim.model.ZimSession

internal class BlockRemoteValueCallback(
    private val onResult: (ZimSession, ZIMMessage?, ZIMDataSourceType) -> Unit,
    private val session: ZimSession,
    private val taskId: String
) : (Map<String, ZIMMessage?>, ZIMDataSourceType) -> Unit {
    override fun invoke(map: Map<String, ZIMMessage?>, type: ZIMDataSourceType) {
        // A map without the taskId key yields null here, and the incoming type is never used.
        val value = map[taskId]
        onResult(session, value, ZIMDataSourceType.REMOTE)
    }
}
