package com.zoho.desk.provider.layoutrules

import com.zoho.desk.provider.tickets.ZDAssignee
import qd.c_2

open class ZDLayoutRule {
    /**
     * creator and modifier are nullable objects, while createdBy and modifiedBy are plain strings
     * that default to empty.
     */
    @c_2("creator")
    var creator: ZDAssignee? = null

    @c_2("modifier")
    var modifier: ZDAssignee? = null

    @c_2("displayLabel")
    var displayLabel: String = ""

    @c_2("fieldConditions")
    var fieldConditions: ArrayList<ZDLayoutFieldConditions> = ArrayList()

    /**
     * Times stay as raw strings. Nothing here parses or checks their format.
     */
    @c_2("modifiedTime")
    var modifiedTime: String = ""

    @c_2("fieldName")
    var fieldName: String = ""

    @c_2("createdBy")
    var createdBy: String = ""

    @c_2("createdTime")
    var createdTime: String = ""

    @c_2("modifiedBy")
    var modifiedBy: String = ""

    @c_2("id")
    var id: String = ""

    @c_2("")
    var layoutId: String = ""

    @c_2("status")
    var status: String = ""

}
