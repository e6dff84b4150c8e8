/*
 * A data-sharing-rules request for one orgId is passed, with its callback, unchanged to the
 * DeskApi instance this object obtains when first initialised.
 */
package com.zoho.desk.provider

import com.zoho.desk.provider.callbacks.ZDCallback
import com.zoho.desk.provider.datasharing.ZDDataSharing
import desk.DeskApi

object ZDDataSharingRulesAPIHandler {

	private val dataSharingRulesApi = DeskApi.getInstance()

	fun getDataSharingRules(callback: ZDCallback<ZDDataSharing>, orgId: String){
		return dataSharingRulesApi.getDataSharingRules(callback, orgId)
	}
}
