/*
 * Layout-rule requests for one layout are passed unchanged to a DeskApi instance, with callback,
 * orgId, layoutId and nullable optional parameters.
 */
package com.zoho.desk.provider

import com.zoho.desk.provider.callbacks.ZDCallback
import com.zoho.desk.provider.layoutrules.ZDLayoutRulesList
import java.util.HashMap
import desk.DeskApi

object ZDLayoutRulesAPIHandler {

	private val layoutRulesApi = DeskApi.getInstance()

	fun getLayoutRules(callback: ZDCallback<ZDLayoutRulesList>, orgId: String, layoutId: String, optionalParams: HashMap<String, Any>?){
		return layoutRulesApi.getLayoutRules(callback, orgId, layoutId, optionalParams)
	}
}
