/*
 * Actions a layout rule applies: section names to show, fields to show and fields to make
 * mandatory.
 */
package com.zoho.desk.provider.layoutrules

import com.google.gson.annotations.SerializedName

open class ZDLayoutActions {

    @SerializedName("showSections")
    var showSectionList: ArrayList<String> = ArrayList()

    @SerializedName("showFields")
    var showFieldList: ArrayList<ZDLayoutShowFields> = ArrayList()

    @SerializedName("setMandatoryFields")
    var mandatoryFieldList: ArrayList<ZDLayoutShowFields> = ArrayList()

}
