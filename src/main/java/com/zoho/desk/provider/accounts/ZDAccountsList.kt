package com.zoho.desk.provider.accounts

import com.google.gson.annotations.SerializedName

/**
 * ZDAccountsList POJO class
 */
open class ZDAccountsList {

    /**
     * Data returned from server
     */
    @SerializedName("data")
    var data: ArrayList<ZDAccount> = ArrayList()
}
