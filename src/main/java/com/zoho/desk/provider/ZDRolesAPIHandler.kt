/*
 * Role requests go through this object to a DeskApi instance, passing the callback, orgId and
 * either a role id or nullable optional parameters unchanged.
 */
package com.zoho.desk.provider

import com.zoho.desk.provider.callbacks.ZDCallback
import com.zoho.desk.provider.roles.ZDRolesAgentIds
import com.zoho.desk.provider.roles.ZDRolesList
import java.util.HashMap
import desk.DeskApi

object ZDRolesAPIHandler {

	private val rolesApi = DeskApi.getInstance()

	/**
	 * Takes only a single roleId; no optional parameters are forwarded.
	 */
	fun getAgentsOnRoles(callback: ZDCallback<ZDRolesAgentIds>, orgId: String, roleId: String){
		return rolesApi.getAgentsOnRoles(callback, orgId, roleId)
	}

	fun getRoles(callback: ZDCallback<ZDRolesList>, orgId: String, optionalParam: HashMap<String, Any>?){
		return rolesApi.getRoles(callback, orgId, optionalParam)
	}
}
