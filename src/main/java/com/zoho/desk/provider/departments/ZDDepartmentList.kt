/*
 * Wrapper for a JSON object whose data array holds departments.
 */
package com.zoho.desk.provider.departments

import com.google.gson.annotations.SerializedName

open class ZDDepartmentList {
    @SerializedName("data")
    var data : ArrayList<ZDDepartment> = ArrayList()
}
