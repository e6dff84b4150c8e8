/*
 * Wraps the list of ZDAgent entries under the JSON data key.
 */
package com.zoho.desk.provider.agents

import com.google.gson.annotations.SerializedName

class ZDAgentList {
    @SerializedName("data")
    var data: ArrayList<ZDAgent> = arrayListOf()
}
