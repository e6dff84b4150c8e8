package com.zoho.desk.marketplace

import com.zoho.desk.provider.ZDAgentAPIHandler
import com.zoho.desk.provider.agents.ZDAgentDetail
import com.zoho.desk.provider.callbacks.ZDCallback

/**
 * Defers the request for the signed-in agent's own details until invoked with a callback.
 */
internal class CurrentUserFetcher(private val orgId: String, private val params: HashMap<String, Any>?) : Function1<ZDCallback<ZDAgentDetail>, Unit> {

    override fun invoke(callback: ZDCallback<ZDAgentDetail>) {
        ZDAgentAPIHandler.getMyInfo(callback, orgId, params)
    }
}
