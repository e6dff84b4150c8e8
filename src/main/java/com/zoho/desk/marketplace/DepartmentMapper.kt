/*
 * Returns the department unchanged, so it can serve as an identity mapper for executeAsLiveData.
 */
package com.zoho.desk.marketplace

import com.zoho.desk.provider.departments.ZDDepartment

internal object DepartmentMapper : Function1<ZDDepartment, ZDDepartment> {

    override fun invoke(department: ZDDepartment): ZDDepartment {
        return department
    }


}
