/*
 * Gson target for a response whose "data" array holds ZDViews entries.
 */
package com.zoho.desk.provider.views

import com.google.gson.annotations.SerializedName

open class ZDViewsList {

    @SerializedName("data")
    var data = arrayListOf<ZDViews>()

}
