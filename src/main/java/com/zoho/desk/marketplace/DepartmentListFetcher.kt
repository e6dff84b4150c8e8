package com.zoho.desk.marketplace

import com.zoho.desk.provider.ZDDepartmentAPIHandler
import com.zoho.desk.provider.callbacks.ZDCallback

/**
 * params is kept by reference; entries added before invoke reach listAllDepartments.
 */
internal class DepartmentListFetcher(private val orgId: String, private val params: HashMap<String, String>) : Function1<ZDCallback, Unit> {

    override fun invoke(p1: ZDCallback) {
        ZDDepartmentAPIHandler.listAllDepartments(p1, orgId,params)
    }

}
