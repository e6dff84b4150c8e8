/*
 * Mail configuration lists are requested through this object, either for one department or for the
 * whole organization, by passing the callback and ids unchanged to a DeskApi instance.
 */
package com.zoho.desk.provider

import com.zoho.desk.provider.callbacks.ZDCallback
import com.zoho.desk.provider.mail.ZDMailConfigurations
import desk.DeskApi

object ZDMailConfigurationsAPIHandler {

	private val mailConfigurationsApi = DeskApi.getInstance()

	fun listDepartmentLevelMailConfiguration(callback: ZDCallback<ZDMailConfigurations>, orgId: String, departmentId: String){
		return mailConfigurationsApi.listDepartmentLevelMailConfiguration(callback, orgId, departmentId)
	}

	/**
	 * The organization-level variant differs from the department one only by omitting
	 * departmentId.
	 */
	fun listOrganizationLevelMailConfiguration(callback: ZDCallback<ZDMailConfigurations>, orgId: String){
		return mailConfigurationsApi.listOrganizationLevelMailConfiguration(callback, orgId)
	}
}
