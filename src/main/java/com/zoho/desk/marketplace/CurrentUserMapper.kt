package com.zoho.desk.marketplace

import com.zoho.desk.provider.agents.ZDAgentDetail

/**
 * Identity mapper: the agent's details are passed on as the same instance.
 */
internal object CurrentUserMapper : Function1<ZDAgentDetail, ZDAgentDetail> {

    override fun invoke(user: ZDAgentDetail): ZDAgentDetail {
        return user
    }
}
