/*
 * Success handler that resumes the waiting coroutine with the shared result, filling response only
 * when the list has entries.
 */
package app.desk

import app.response.ResponseData
import com.zoho.desk.provider.agents.ZDAgentList
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class EmptyAgentListCheck(
    private val continuation: Continuation<ResponseData<ZDAgentList>>,
    private val result: ResponseData<ZDAgentList>
) : (ZDAgentList) -> Unit {
    override fun invoke(agentList: ZDAgentList) {
        // An empty list leaves response as the caller left it.
        if (agentList.data.isEmpty()) {
            continuation.resume(result)
        } else {
            result.response = agentList
            continuation.resume(result)
        }
    }
}
