/*
 * Suspends for a profile lookup to test for administrator type, and separately loads an agent's
 * details through callbacks.
 */
package app.desk

import app.common.utils.awaitCallback
import app.response.ResponseData
import com.zoho.desk.provider.ZDAgentAPIHandler
import com.zoho.desk.provider.ZDProfilesAPIHandler
import com.zoho.desk.provider.agents.ZDAgentDetail
import com.zoho.desk.provider.exceptions.ZDBaseException
import com.zoho.desk.provider.profile.ZDProfile

class ProfileRoleChecker {
    suspend fun isAdministrator(orgId: String): ResponseData<Boolean> {
        val result = ResponseData<Boolean>()
        val response = awaitCallback<ZDProfile> { callback ->
            ZDProfilesAPIHandler.getMyProfileDetail(callback, orgId)
        }

        response.response?.let {
            // Exact, case-sensitive match: a type of "administrator" yields false.
            result.response = it.type == "Administrator"
        } ?: run {
            response.exception?.let {
                result.exception = it
            }
        }
        return result
    }

    fun loadAgent(agentId: String, onSuccess: (ZDAgentDetail) -> Unit, onFail: (ZDBaseException) -> Unit, orgId: String) {
        // AgentDetailCallback takes the error handler first, so onFail and onSuccess are swapped
        // here to match; an agent returned without data reaches onFail.
        ZDAgentAPIHandler.getAgent(AgentDetailCallback(onFail, onSuccess), orgId, agentId, null)
    }
}
