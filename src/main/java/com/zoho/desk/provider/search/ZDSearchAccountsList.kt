package com.zoho.desk.provider.search

import com.google.gson.annotations.SerializedName
import com.zoho.desk.provider.accounts.ZDAccountDetail

/**
 * This class is a model class for ZDSearchAccountsList
 */
open class ZDSearchAccountsList {

    @SerializedName(value = "data")
    var data = ArrayList<ZDAccountDetail>()

    /**
     * Read on its own from the response, so it need not equal the size of data.
     */
    @SerializedName(value = "count")
    var count : Int = 0
}
