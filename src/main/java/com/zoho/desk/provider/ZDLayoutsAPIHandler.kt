/*
 * Layout, lookup and form requests for an organization go through this object to the DeskApi held
 * in layoutsApi, with callback, orgId, identifiers and optional parameters passed through
 * unchanged. Each method reads layoutsApi at the moment it is called, so whichever instance the
 * field holds then receives the request. getLayouts and getMyLayouts take identical arguments but
 * reach different DeskApi methods.
 */
package com.zoho.desk.provider

import com.zoho.desk.provider.callbacks.ZDCallback
import com.zoho.desk.provider.layouts.ZDLayoutDetails
import com.zoho.desk.provider.layouts.ZDLayoutList
import com.zoho.desk.provider.layouts.ZDLookupDataList
import com.zoho.desk.provider.layouts.ZDLookupList
import com.zoho.desk.provider.layouts.ZDMyLayoutList
import java.util.HashMap
import desk.DeskApi

object ZDLayoutsAPIHandler {

	/**
	 * Unlike the other handlers, this builds its own DeskApi instead of using
	 * getInstance(); being var, it can be replaced inside this object.
	 */
	private var layoutsApi = DeskApi()

	fun getLayouts(callback: ZDCallback<ZDLayoutList>, orgId: String, moduleName: String, optionalParams: HashMap<String, Any>?){
		return layoutsApi.getLayouts(callback, orgId, moduleName, optionalParams)
	}

	fun getLookupDataList(callback: ZDCallback<ZDLookupDataList>, orgId: String, optionalParams: HashMap<String, Any>?){
		return layoutsApi.getLookupDataList(callback, orgId, optionalParams)
	}

	fun getLookupList(callback: ZDCallback<ZDLookupList>, orgId: String, layoutId: String, optionalParams: HashMap<String, Any>?){
		return layoutsApi.getLookupList(callback, orgId, layoutId, optionalParams)
	}

	/**
	 * Both layoutId and module are nullable here, unlike the identifiers of the other methods, and
	 * are forwarded as given, null included.
	 */
	fun getMyForm(callback: ZDCallback<ZDLayoutDetails>, orgId: String, layoutId: String?, module: String?, optionalParam: HashMap<String, Any>?){
		return layoutsApi.getMyForm(callback, orgId, layoutId, module, optionalParam)
	}

	fun getMyLayouts(callback: ZDCallback<ZDMyLayoutList>, orgId: String, moduleName: String, optionalParams: HashMap<String, Any>?){
		return layoutsApi.getMyLayouts(callback, orgId, moduleName, optionalParams)
	}
}
