package com.zoho.desk.provider.layoutrules

import qd.c_2

open class ZDLayoutActions {

    @c_2("showSections")
    var showSectionList: ArrayList<String> = ArrayList()

    @c_2("showFields")
    var showFieldList: ArrayList<ZDLayoutShowFields> = ArrayList()

    /**
     * Mandatory fields reuse ZDLayoutShowFields, the same pair of label and field name.
     */
    @c_2("setMandatoryFields")
    var mandatoryFieldList: ArrayList<ZDLayoutShowFields> = ArrayList()

}
