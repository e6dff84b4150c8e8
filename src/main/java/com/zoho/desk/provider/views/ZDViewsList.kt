package com.zoho.desk.provider.views

import annotations.SerializedName

/**
 * The list under the "data" key starts empty, not null.
 */
internal open class ZDViewsList {

    @SerializedName("data")
    var data = arrayListOf<ZDViews>()

}
