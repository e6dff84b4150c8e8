/*
 * Gson model adding a layout's "sections" to the base layout fields.
 */
package com.zoho.desk.provider.layouts

import com.google.gson.annotations.SerializedName

open class ZDLayoutDetails: ZDLayouts() {

    @SerializedName("sections")
    var sections: ArrayList<ZDTicketsSections> = arrayListOf()

}
