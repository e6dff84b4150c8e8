package com.zoho.desk.provider.departments

import qd.c_2

/**
 * Wrapper for a list of departments. The data list starts empty rather than null.
 */
open class ZDDepartmentList {
    @c_2("data")
    var data : ArrayList<ZDDepartment> = ArrayList()
}
