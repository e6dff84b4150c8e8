package com.zoho.desk.provider.roles

import com.google.gson.annotations.SerializedName

/**
 * This class is a model class for ZDRolesList
 */
open class ZDRolesList {

    /**
     * Starts empty, so a response without "data" gives no roles.
     */
    @SerializedName(value = "data")
    var data = ArrayList<ZDRole>()
}
