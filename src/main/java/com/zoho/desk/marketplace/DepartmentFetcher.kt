/*
 * Fetches one department by org and department id through the department API handler; each invoke
 * starts a separate request that reports to its callback.
 */
package com.zoho.desk.marketplace

import com.zoho.desk.provider.ZDDepartmentAPIHandler
import com.zoho.desk.provider.callbacks.ZDCallback
import com.zoho.desk.provider.departments.ZDDepartment

internal class DepartmentFetcher(private val orgId: String, private val departmentId: String) : Function1<ZDCallback<ZDDepartment>, Unit> {

    override fun invoke(callback: ZDCallback<ZDDepartment>) {
        ZDDepartmentAPIHandler.getDepartment(callback, orgId, departmentId)
    }

}
