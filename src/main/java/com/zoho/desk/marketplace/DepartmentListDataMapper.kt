package com.zoho.desk.marketplace

import com.zoho.desk.marketplace.utils.ZDExtensionResult
import com.zoho.desk.provider.departments.ZDDepartmentList
import com.zoho.desk.provider.utils.ZDAPIStatus

/**
 * Turns a fetched department list into the widget's answer: a SUCCESS carrying the departments.
 */
internal object DepartmentListDataMapper : Function1<Any, Any> {

    override fun invoke(response: Any): Any {
        return ZDExtensionResult<Any>().apply {
            status = ZDAPIStatus.SUCCESS
            data = (response as ZDDepartmentList).data
        }
    }
}
