/*
 * Identity mapper that returns the department list as received, for the mapper slot of
 * executeAsLiveData.
 */
package com.zoho.desk.marketplace

import com.zoho.desk.provider.departments.ZDDepartmentList

internal object DepartmentListMapper : Function1<ZDDepartmentList, ZDDepartmentList> {

    override fun invoke(departmentList: ZDDepartmentList): ZDDepartmentList {
        return departmentList
    }

}
