package com.zoho.support.util

import app.callbacks2.AbstractProgressCallback

/** Loads the signed-in agent's permissions in a portal (cached per portal by OrgPermissionCache). */
object AgentLoader {

    @JvmStatic
    fun fetchAgentPermissions(portalId: String, callback: AbstractProgressCallback) =
        OrgPermissionCache.getOrgPermissions(portalId, callback)
}
