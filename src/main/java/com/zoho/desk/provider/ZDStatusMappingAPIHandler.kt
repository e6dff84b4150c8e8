/*
 * Status mappings for one layout are requested by passing the callback, orgId and layoutId
 * unchanged to a DeskApi instance.
 */
package com.zoho.desk.provider

import com.zoho.desk.provider.callbacks.ZDCallback
import com.zoho.desk.provider.statusmapping.ZDStatusMappingList
import desk.DeskApi

object ZDStatusMappingAPIHandler {

	private val statusMappingApi = DeskApi.getInstance()

	fun getStatusMappings(callback: ZDCallback<ZDStatusMappingList>, orgId: String, layoutId: String){
		return statusMappingApi.getStatusMappings(callback, orgId, layoutId)
	}
}
