/*
 * Organization requests go through this singleton to a DeskApi instance, passing the callback and,
 * for a single organization, its orgId.
 */
package com.zoho.desk.provider

import com.zoho.desk.provider.callbacks.ZDCallback
import com.zoho.desk.provider.organizations.ZDOrganization
import com.zoho.desk.provider.organizations.ZDOrganizationList
import desk.DeskApi

object ZDOrganizationAPIHandler {

	private val organizationApi = DeskApi.getInstance()

	/**
	 * The only method in these handlers that takes no orgId; just the callback is forwarded.
	 */
	fun getAllOrganizations(callback: ZDCallback<ZDOrganizationList>){
		return organizationApi.getAllOrganizations(callback)
	}

	fun getOrganization(callback: ZDCallback<ZDOrganization>, orgId: String){
		return organizationApi.getOrganization(callback, orgId)
	}
}
