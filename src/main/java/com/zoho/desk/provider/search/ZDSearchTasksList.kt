package com.zoho.desk.provider.search

import com.google.gson.annotations.SerializedName
import com.zoho.desk.provider.tasks.ZDTasksDetail

/**
 * This class is a model class for ZDSearchTasksList
 */
open class ZDSearchTasksList {

    @SerializedName(value = "data")
    var data = ArrayList<ZDTasksDetail>()

    /**
     * Stays 0 when the response omits "count", whatever data holds.
     */
    @SerializedName(value = "count")
    var count : Int = 0
}
