/*
 * Success handler that writes the received agent list into the shared result, then resumes the
 * suspended caller with that same object.
 */
package app.desk

import app.response.ResponseData
import com.zoho.desk.provider.agents.ZDAgentList
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class AgentListStore(
    private val result: ResponseData<ZDAgentList>,
    private val continuation: Continuation<ResponseData<ZDAgentList>>
) : (ZDAgentList) -> Unit {
    override fun invoke(agentList: ZDAgentList) {
        result.response = agentList
        continuation.resume(result)
    }
}
