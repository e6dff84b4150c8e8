/*
 * On a session update, starts a coroutine that asks the article's conversation repository for the
 * single task taskId with REMOTE_ONLY access. It then forwards the updated session and that task's
 * message, tagged REMOTE.
 */
package app.agent.photo

import com.zoho.im.core.base.domain.repository.DataAccessType
import com.zoho.im.core.base.domain.repository.ZIMDataSourceType
import kotlinx.coroutines.launch
import zim.model.ZIMMessage
import zim.model.ZimSession

internal class TransferRemoteFetchLauncher(
    private val article: Article,
    private val taskId: String,
    private val onError: (Any?) -> Unit,
    private val onResult: (ZimSession, ZIMMessage?, ZIMDataSourceType) -> Unit
) : (ZimSession, ZIMDataSourceType) -> Unit {
    override fun invoke(updatedSession: ZimSession, type: ZIMDataSourceType) {
        // invoke returns before the fetch ends; a reply without taskId passes null, and onError is
        // handed straight to the fetch.
        CommonUtils.getScope().launch {
            article.conversationRepository
                .fetchTaskList(DataAccessType.REMOTE_ONLY, listOf(taskId), { map, _ ->
                    onResult(updatedSession, map[taskId], ZIMDataSourceType.REMOTE)
                }, onError)
        }
    }
}
