/*
 * Lists all departments of an org and passes the optional params map through unchanged; each
 * invoke starts a new request that answers through the supplied callback.
 */
package com.zoho.desk.marketplace

import com.zoho.desk.provider.ZDDepartmentAPIHandler
import com.zoho.desk.provider.callbacks.ZDCallback
import com.zoho.desk.provider.departments.ZDDepartmentList

internal class DepartmentListFetcher(private val orgId: String, private val params: HashMap<String, Any>?) : Function1<ZDCallback<ZDDepartmentList>, Unit> {

    override fun invoke(callback: ZDCallback<ZDDepartmentList>) {
        ZDDepartmentAPIHandler.listAllDepartments(callback, orgId,params)
    }

}
