/*
 * Turns the provider's agent-detail callback into two Kotlin functions, calling exactly one of
 * them for each delivered result.
 */
package app.desk

import com.zoho.desk.provider.agents.ZDAgentDetail
import com.zoho.desk.provider.callbacks.ZDCallback
import com.zoho.desk.provider.callbacks.ZDResult
import com.zoho.desk.provider.exceptions.ZDBaseException
import retrofit2.Call

class AgentDetailCallback(
    private val errorHandler: (ZDBaseException) -> Unit,
    private val successHandler: (ZDAgentDetail) -> Unit
) : ZDCallback<ZDAgentDetail>() {
    override fun onFailure(call: Call<ZDAgentDetail>?, exception: ZDBaseException) {
        errorHandler(exception)
    }

    override fun onSuccess(result: ZDResult<out ZDAgentDetail>) {
        val agent = result.data
        // A success with null data becomes a synthetic exception, so callers handle a missing
        // agent on the same path as a failed request.
        if (agent != null) {
            successHandler(agent)
        } else {
            errorHandler(
                ZDBaseException(
                    "No data for this agent id in server",
                    200,
                    "Invalid agent",
                    null
                )
            )
        }
    }
}
