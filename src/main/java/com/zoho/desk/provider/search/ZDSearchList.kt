package com.zoho.desk.provider.search

import com.google.gson.annotations.SerializedName

/**
 * This class is a model class for ZDSearchList
 */
open class ZDSearchList {

    /**
     * Starts empty, so a response without "data" yields no modules.
     */
    @SerializedName(value = "data")
    var data = ArrayList<ZDSearch>()
}
