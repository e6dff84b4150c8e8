/*
 * Wraps a list of contract summaries read from the JSON key data; the list starts empty.
 */
package com.zoho.desk.provider.contracts

import com.google.gson.annotations.SerializedName

open class ZDContractList {
    @SerializedName("data")
    var data = ArrayList<ZDContract>()
}
