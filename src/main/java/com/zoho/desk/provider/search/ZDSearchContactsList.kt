package com.zoho.desk.provider.search

import com.google.gson.annotations.SerializedName
import com.zoho.desk.provider.contacts.ZDContactDetail

/**
 * This class is a model class for ZDSearchContactsList
 */
open class ZDSearchContactsList {

    @SerializedName(value = "data")
    var data = ArrayList<ZDContactDetail>()

    /**
     * Read on its own from the response, so it need not equal the size of data.
     */
    @SerializedName(value = "count")
    var count : Int = 0
}
