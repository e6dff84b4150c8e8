/*
 * Turns string ids into a ModuleFilter for the agents module and hands the request to a loader
 * running on a background IO coroutine. showDialog builds a FetchAgentDetailsUseCase request for
 * one agent, using the org id from the session. showFullDialog builds a FetchAgentListUseCase
 * request for a channel, using the org id passed in. Both return at once, and results reach the
 * caller only through the onSuccess and onFailure callbacks given to the loaders.
 */
package app.ai.analysis

import agent.usecases.FetchAgentDetailsUseCase
import agent.usecases.FetchAgentListUseCase
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.util.AppConstants
import com.zoho.support.util.StringUtil
import app.chat.ui.ChatActions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ai.result.ModuleFilter

class AgentLookupHandler : ChatActions {
    override fun showDialog(mode: Int, agentZuid: String, onSuccess: Function2<Any?, Any?, Any?>, onFailure: Function2<Any?, Any?, Any?>) {
        val scope = CoroutineScope(Dispatchers.IO)
       // Goes on only when agentZuid is non-empty and the session has a non-empty service org id;
       // otherwise no callback is ever invoked.
       if (!(!agentZuid.isEmpty() && !StringUtil.isNullOrEmpty(AppConstants.zohoIMSession?.serviceOrgId)))
           return
        val orgId = AppConstants.zohoIMSession?.serviceOrgId?.toLong() ?: 0L

        val agentId = java.lang.Long.parseLong(agentZuid)

        val moduleFilter = ModuleFilter(orgId, agentId, 0, Module.AGENTS)
        moduleFilter.entityId = 0
        // Mode 0 maps to true and any other mode to false.
        val requestValues = FetchAgentDetailsUseCase.RequestValues(moduleFilter, mode == 0)
        scope.launch { AgentLoader(requestValues, onFailure, onSuccess).execute() }
    }

    override fun showFullDialog(mode: Int, from: Int, limit: Int, channelId: String, serviceOrgId: String, onSuccess: Function2<Any?, Any?, Any?>, onFailure: Function2<Any?, Any?, Any?>) {
       if (StringUtil.isNullOrEmpty(serviceOrgId))
           return
        val filter = ModuleFilter(
            serviceOrgId.toLong(), channelId.toLong(), 0, Module.AGENTS
        )

        val request = FetchAgentListUseCase.RequestValues(filter, mode == 0)

        CoroutineScope(Dispatchers.IO).launch {
            ChannelAgentsLoader(request, onFailure, onSuccess).execute()
        }
    }
}
