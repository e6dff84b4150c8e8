/*
 * Department requests go through this singleton to a DeskApi instance fetched once at
 * initialisation, with callback, orgId, ids and optional parameters passed through as given. The
 * two list-style calls share the same signature but reach different DeskApi methods.
 */
package com.zoho.desk.provider

import com.zoho.desk.provider.callbacks.ZDCallback
import com.zoho.desk.provider.departments.ZDDepartment
import com.zoho.desk.provider.departments.ZDDepartmentList
import java.util.HashMap
import desk.DeskApi

object ZDDepartmentAPIHandler {

	private val departmentApi = DeskApi.getInstance()

	fun getDepartment(callback: ZDCallback<ZDDepartment>, orgId: String, departmentId: String){
		return departmentApi.getDepartment(callback, orgId, departmentId)
	}

	/**
	 * No id argument is taken here; only orgId and optionalParam, which may be null, are
	 * forwarded.
	 */
	fun getDepartmentDetailsByDepartmentIds(callback: ZDCallback<ZDDepartmentList>, orgId: String, optionalParam: HashMap<String, Any>?){
		return departmentApi.getDepartmentDetailsByDepartmentIds(callback, orgId, optionalParam)
	}

	fun listAllDepartments(callback: ZDCallback<ZDDepartmentList>, orgId: String, optionalParam: HashMap<String, Any>?){
		return departmentApi.listAllDepartments(callback, orgId, optionalParam)
	}
}
