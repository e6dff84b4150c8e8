/*
 * A secondary-contact permission request for an organization is passed, with its callback and
 * nullable optional parameters, to a DeskApi instance.
 */
package com.zoho.desk.provider

import com.zoho.desk.provider.callbacks.ZDCallback
import com.zoho.desk.provider.search.ZDSecondaryContactPermissionList
import java.util.HashMap
import desk.DeskApi

object ZDFeaturePermissionAPIHandler {

	private val featurePermissionApi = DeskApi.getInstance()

	/**
	 * The public name drops the "get" prefix that the delegated DeskApi method carries.
	 */
	fun secondaryContactsPermission(callback: ZDCallback<ZDSecondaryContactPermissionList>, orgId: String, optionalParams: HashMap<String, Any>?){
		return featurePermissionApi.getSecondaryContactsPermission(callback, orgId, optionalParams)
	}
}
